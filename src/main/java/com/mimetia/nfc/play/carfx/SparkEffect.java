/*
 * Shows up to three spark models at the collision contact point while the car is colliding. update
 * copies the contact point and normal into shared vectors, counts down the lifetimes of live
 * sparks, then emits at most one new spark per call into a free slot with a 100 ms lifetime.
 * activeCount follows how many slots have a positive lifetime, and fade does nothing while it is
 * zero.
 */
package com.mimetia.nfc.play.carfx;

import com.mimetia.nfc.play.ComCollision;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.resource.Res;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

public class SparkEffect {

    private ComCollision collision;
    private Matrix matrix = new Matrix();
    private final int maxSparks = 100;
    private int activeCount = 0;
    private Object3D sparkTemplate = null;
    private Object3D[] sparks = null;
    /**
     * Milliseconds left for each slot; zero or less means the slot is free, and createSparks
     * starts every slot at -1.
     */
    private int[] lifetimes = null;
    private final int maxCount = 3;
    private SimpleVector position = new SimpleVector(); // Shared objects.
    private SimpleVector direction = new SimpleVector();

    public SparkEffect(World world, ComCollision collision) {
        this.collision = collision;
        createSparks(world);
    }

    private void emit() {
        if (!collision.collided) {
            return;
        }
        // Can't create more sparks since limit reached.
        if (activeCount >= maxCount) {
            return;
        }

        // Get a free spark for animation.
        int index = maxCount;
        for (int i = 0; i < maxCount; i++) {
            if (lifetimes[i] <= 0) {
                index = i;
                break;
            }
        }
        if (index >= maxCount) {
            return; // No free slot found.
        }

        // Increment active count to mark that
        // an additional slot is being used.
        activeCount++;
        // Reposition the spark.
        Object3D spark = sparks[index];
        spark.clearRotation();
        // position is changed in place; since translate is relative, this moves the spark's centre
        // onto the contact point, and update sets position again before the next emit.
        position.sub(spark.getTransformedCenter());
        spark.translate(position);
        direction.rotate(matrix);
        if (collision.wasGrounded) {
            matrix.rotateY(1.5707964f);
        } else {
            matrix.rotateY(-1.5707964f);
        }
        spark.setRotationMatrix(matrix);

        // On map index 1 the spark is also turned about its own X axis.
        if (GameState.mapIndex == 1) {
            spark.rotateAxis(spark.getXAxis(), 0.524646f);
        }

        // Set lifetime of spark.
        lifetimes[index] = 100;
        // Make visible.
        spark.setVisibility(true);
    }

    private void createSparks(World world) {
        sparkTemplate = Res.object3Ds.get("car_spark");
        DebugUtil.assertNotNull(sparkTemplate);
        sparkTemplate.setTransparency(255);

        sparks = new Object3D[maxCount];
        lifetimes = new int[maxCount];

        activeCount = 0;
        for (int i = 0; i < maxCount; i++) {
            sparks[i] = sparkTemplate.cloneObject();
            world.addObject(sparks[i]);
            sparks[i].setVisibility(false);
            sparks[i].setCulling(false);
            // Invalid lifetime
            lifetimes[i] = -1;
        }
    }

    private void fade(long dt) {
        if (activeCount <= 0) {
            return;
        }
        for (int i = 0; i < maxCount; i++) {
            if (lifetimes[i] > 0) {
                // With 33 ms frames, a lifetime of 100 goes 67, 34, 1, -32, so the spark is hidden
                // on the fourth frame.
                lifetimes[i] -= dt;
                if (lifetimes[i] <= 0) {
                    sparks[i].setVisibility(false);
                    // Lowered only when a lifetime crosses to zero or below, matching the single
                    // increment in emit.
                    activeCount--;
                }
            }
        }
    }

    public void update(long dt) {
        position.set(collision.contactPoint);
        direction.set(collision.contactNormal);
        // fade runs before emit so a slot freed this frame can be reused in the same frame.
        fade(dt);
        emit();
    }
}
