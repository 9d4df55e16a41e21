/*
 * Keeps the camera trailing a target model each frame. updatePosition places the camera behind the
 * target along a direction turned by a smoothed pitch, raised by a smoothed height. updateRotation
 * aims at a point ahead of the target and blends from the previous frame's orientation. setTarget
 * must run before the first update, since update reads the target and savedMatrix that it sets.
 * Touches are ignored.
 */
package com.belletra.f3d.camera;

import com.game.math.util.Interpolators;
import com.game.math.util.MathHelper;
import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.entity.Model3DComponent;
import com.belletra.f3d.util.TouchData;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import raft.jpct.bones.Quaternion;

public class FollowViewModel extends CameraViewModel {
    private Model3DComponent targetEntity;
    private Object3D targetObject;
    private float heightOffset;
    private float depthOffset;
    private SimpleVector offset = new SimpleVector();
    private Matrix savedMatrix;
    private SimpleVector direction = new SimpleVector();
    private float pitch;
    private float smoothedHeight;
    private float angle;
    private Quaternion currentRotation = new Quaternion();
    private Quaternion cameraRotation = new Quaternion();

    public FollowViewModel(CameraController controller) {
        super(controller);
        DebugUtil.assertNotNull(camera);
    }

    private SimpleVector computeDirection(long elapsedTime) {
        float SMOOTHING_SPEED = 250f;

        SimpleVector dir = direction;
        dir.set(0, 0, 1);

        // Zero marks an unset pitch, so the first frame takes the target's value directly instead
        // of easing from 0.
        if (pitch == 0f) {
            pitch = targetEntity.offset.y;
        }

        // Easing weight is the elapsed time over 250 ms, capped at 1; a 125 ms frame moves pitch
        // halfway to the target value.
        float p = MathHelper.clamp(elapsedTime / SMOOTHING_SPEED, 0f, 1f);
        pitch = Interpolators.linear.apply(pitch, targetEntity.offset.y, p);
        dir.rotateY(-pitch);

        // Length behind the target is -length/2 plus depthOffset: length 4 and depthOffset -6 give
        // -8.
        dir.scalarMul(getZOffset());

        return dir;
    }

    private void updatePosition(long elapsedTime) {
        SimpleVector npos = targetObject.getTransformedCenter(offset);
        npos.add(computeDirection(elapsedTime));
        npos.y = npos.y + getHeightOffset();

        if (smoothedHeight == 0f) {
            smoothedHeight = npos.y;
        }
        
        float CAMERA_SPEED = 50f;
        // Height eases with a 50 ms constant, so a 25 ms frame covers half the gap to the new
        // height.
        float p = MathHelper.clamp(elapsedTime / CAMERA_SPEED, 0, 1);
        npos.y = Interpolators.linear.apply(smoothedHeight, npos.y, p);
        smoothedHeight = npos.y;
        camera.setPosition(npos);
    }

    private float getZOffset() {
        return -targetEntity.length / 2f + depthOffset;
    }

    private void updateRotation(long elapsedTime) {
        alignCamera();

        currentRotation.a(savedMatrix);
        cameraRotation.a(camera.getBack());
        float SMOOTHING_SPEED = 250f;
        float p = MathHelper.clamp(elapsedTime / SMOOTHING_SPEED, 0f, 1f);

        // Blends last frame's rotation toward the freshly aligned one with weight p; savedMatrix
        // then takes the camera's back matrix, so the next frame blends from here.
        currentRotation.slerp(currentRotation, cameraRotation, p);
        currentRotation.b(camera.getBack());
        savedMatrix.setTo(camera.getBack());
    }

    private float getHeightOffset() {
        return targetEntity.height / 2f + heightOffset;
    }

    private float getAngle() {
        return angle;
    }

    /**
     * point camera at the target and rotate
     */
    private void alignCamera() {
        SimpleVector pos = targetObject.getTransformedCenter();
        SimpleVector camOffset = targetObject.getZAxis(this.offset);
        // The look-at point is pushed along the target's Z axis scaled by angle, so angle works as
        // a distance ahead of the target.
        camOffset.scalarMul(getAngle());

        pos.add(camOffset);
        camera.lookAt(pos);

        camera.g(3.1415927f);
    }

    @Override
    void update(long elapsedTime) {
        updatePosition(elapsedTime);
        updateRotation(elapsedTime);
    }

    public void setTarget(Model3DComponent entity, float fov, float heightOffset, float depthOffset, float angle) {
        this.targetEntity = entity;
        this.targetObject = entity.getObject3D();
        this.heightOffset = heightOffset;
        this.depthOffset = depthOffset;
        this.angle = angle;

        savedMatrix = new Matrix();
        savedMatrix.setTo(camera.getBack());

        camera.setFOVLimits(0.0f, 58.0f);
        // fov is in degrees and is passed as its tangent: 45 gives 1.0.
        camera.setFOV((float) Math.tan(Math.toRadians(fov)));
    }


    @Override
    boolean onTouch(TouchData touch) {
        // follow mode ignores touch input
        return true;
    }

}
