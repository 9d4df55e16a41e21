/*
 * Per-entity collision state. It holds shape sizes computed once from the model's bounding box,
 * plus contact data and flags that collision handling writes and resetState clears. setupCollision
 * fills only the field for the chosen shape, halfExtents for ELLIPSOID or sphereRadius for
 * SPHERICAL, and leaves the other at its default.
 */
package com.mimetia.nfc.play;

import com.belletra.f3d.entity.Component;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

public class ComCollision extends Component {

    public enum CollisionCheckType {
        ELLIPSOID,
        SPHERICAL
    }

    public SimpleVector halfExtents = new SimpleVector();
    public float sphereRadius;
    public boolean inContact;
    public boolean wasGrounded;
    public SimpleVector contactNormal = new SimpleVector();
    public SimpleVector contactPoint = new SimpleVector();

    public boolean collided = false;
    public boolean checkPending = false;
    public boolean bounced = false;
    public boolean resetPending = false;

    public ComCollision() {
        super();
    }

    private void computeEllipsoidExtents(Object3D mesh) {
        // jPCT orders the bounding box array as min x, max x, min y, max y, min z, max z, so each
        // difference is a side length. A 4 by 2 by 10 box gives extents 3, 2 and 6.
        float[] bbox = mesh.getMesh().getBoundingBox();
        float width = bbox[1] - bbox[0];
        float height = bbox[3] - bbox[2];
        float depth = bbox[5] - bbox[4];
        
        // Extents are half-sized, plus 1.0f
        halfExtents.x = (width / 2.0f) + 1.0f;
        halfExtents.y = (height / 2.0f) + 1.0f;
        halfExtents.z = (depth / 2.0f) + 1.0f;
    }

    private void computeSphereRadius(Object3D mesh) {
        float[] bbox = mesh.getMesh().getBoundingBox();
        float width = bbox[1] - bbox[0];
        float height = bbox[3] - bbox[2];
        float depth = bbox[5] - bbox[4];
        float tmp = width > height ? width : height;
        // The same 4 by 2 by 10 box gives radius 5.
        tmp = tmp > depth ? tmp : depth;
        // Half of the largest bounding box side
        sphereRadius = tmp * 0.5f;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.COLLISION;
    }

    public void setupCollision(Object3D mesh, CollisionCheckType type) {
        switch (type) {
            case ELLIPSOID: {
                computeEllipsoidExtents(mesh);
                break;
            }
            case SPHERICAL: {
                computeSphereRadius(mesh);
                break;
            }
            default:
        }
    }

    /**
     * Clears contact data and flags but keeps halfExtents and sphereRadius, so setup need not be
     * repeated.
     */
    public void resetState() {
        contactNormal.set(0.0f, 0.0f, 0.0f);
        contactPoint.set(0.0f, 0.0f, 0.0f);
        inContact = false;
        wasGrounded = false;
        resetPending = false;
        collided = false;
        bounced = false;
        checkPending = false;
    }
}
