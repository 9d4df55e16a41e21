/*
 * Moves a car entity once per frame. update accelerates, steers from steerMode, and builds a
 * movement vector from the model's translation scaled by speed and blended with the previous
 * frame's vector. It then sweeps the model's collision ellipsoid along that vector; on contact it
 * bends the vector along the flattened contact normal and cuts speed, then writes the result as
 * the position. It shares state through flags on ComCollision (collided, checkPending,
 * wasGrounded, inContact, resetPending, bounced, contactNormal). handleMessage switches steering
 * modes and onResume clears all motion state.
 */
package com.mimetia.nfc.play;

import com.mimetia.nfc.config.ExternalConfig;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.Entity;
import com.belletra.f3d.entity.Model3DComponent;
import com.belletra.f3d.entity.MoveComponent;
import com.belletra.f3d.j.BaseGameComponent;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

public class CarMoveSystem extends BaseGameComponent {

    private MoveComponent moveComponent;
    private Model3DComponent modelComponent;
    private ComCollision collision;
    private Object3D model;
    private SimpleVector prevVelocity;

    private MoveListener listener;

    // 方向
    /**
     * 车辆汽车的转向变化率, 单位为 弧度/s
     */
    private float steerRate = 0f;
    /**
     * 车辆汽车当前转向角度, 单位为 弧度
     */
    private float steerAngle = 0f;

    /**
     * 车辆刚体当前的速度向量[包括方向，大小]
     */
    private SimpleVector velocity = new SimpleVector();

    /**
     * A one-frame damping override set by a collision; the next updateVelocity uses it in place of
     * ExternalConfig.moveDamping and then clears it.
     */
    private float pendingFriction = 0F;
    /**
     * Approach angle in degrees recorded for the current contact; 0 means none is recorded, and it
     * is cleared whenever the sweep finds no collision.
     */
    private float collisionAngle = 0.f;
    /**
     * Time of recordStartTime in milliseconds; 0 means no start window is open.
     */
    private long lastStartTime = 0;

    private SimpleVector collisionNormal = new SimpleVector();

    /**
     * The parent must already carry MOVE, MODEL3D and COLLISION components, since all three are
     * cast and the model is read from the MODEL3D one.
     */
    public CarMoveSystem(Entity parent) {
        super(parent.getContext());
        moveComponent = (MoveComponent) parent.getComponent(Component.ComponentType.MOVE);

        modelComponent = (Model3DComponent) parent.getComponent(Component.ComponentType.MODEL3D);
        collision = (ComCollision) parent.getComponent(Component.ComponentType.COLLISION);
        model = modelComponent.getObject3D();
    }

    /**
     * Turns the car by (70° − angle), with the side chosen by wasGrounded. Example: angle 40 gives
     * 30°, or about 0.524 rad, taken from steerAngle when wasGrounded is set and added otherwise.
     */
    private void applySteerCorrection(float angle) {
        if (collision.wasGrounded) {
            steerAngle -= Math.toRadians(70.0f - angle);
        } else {
            steerAngle += Math.toRadians(70.0f - angle);
        }
    }

    private void resolveCollision(SimpleVector newVelocity, long interval) {
        // Keeps the current vertical component, so the swept vector only changes horizontal
        // motion.
        newVelocity.y = velocity.y;
        // A changed sweep result with no collision flagged, but with checkPending set, is simply
        // accepted as the new velocity.
        if (!collision.collided && collision.checkPending) {
            velocity.set(newVelocity);
            return;
        }
        if (!collision.collided) {
            return;
        }

        collisionNormal.set(collision.contactNormal);

        // The magnitude is saved before normalizing so that it can be restored, rescaled, after
        // deflection.
        float speed = velocity.length();
        velocity = velocity.normalize();
        // The normal is flattened onto the horizontal plane so that the deflection never adds
        // vertical motion.
        collisionNormal.y = 0.0f;
        collisionNormal = collisionNormal.normalize();

        SimpleVector oppVelocity = SimpleVector.create(velocity);
        oppVelocity.scalarMul(-1);

        // The sign of the y component of the cross product tells which side of the normal the car
        // is heading; applySteerCorrection reads the result from wasGrounded.
        if ((oppVelocity.calcCross(collisionNormal)).y > 0f) {
            collision.wasGrounded = true;
        } else {
            collision.wasGrounded = false;
        }

        float angle = (float) Math.toDegrees(oppVelocity.calcAngle(collisionNormal));
        // Only approaches under 70° between the reversed direction and the normal steer the car. A
        // correction is applied while the angle stays at or below the recorded one; a larger angle
        // only updates the record.
        if (angle < 70) {
            if (collisionAngle == 0) {
                collisionAngle = angle;
            }
            if (collisionAngle >= angle) {
                applySteerCorrection(angle);
            } else {
                collisionAngle = angle;
            }
        }
        // Adding the unit normal to the unit direction gives a vector between them. Example:
        // direction (1,0,0) and normal (0,0,1) give (1,0,1)/√2, a 45° deflection.
        velocity.add(collisionNormal);
        velocity = velocity.normalize();

        // The new length is speed × 640 / maxSpeed. Example: length 10 with maxSpeed 800 gives 8.
        velocity.scalarMul(speed * 800.0f * 0.8f / moveComponent.maxSpeed);
        // Applies heavier damping on the frame after a hit.
        pendingFriction = 0.4f;
        // Speed drops by 0.1% per millisecond of interval. Example: interval 20 gives 0.1 × 20 ×
        // 0.01, a 2% cut.
        moveComponent.speed -= moveComponent.speed * 0.1f * interval * 0.01;
        if (moveComponent.speed < 0) {
            Logger.info("error collision speed: " + moveComponent.speed);
            moveComponent.speed = 0;
        }
    }


    /**
     * The step length is speed × interval / 1000. Example: speed 100 and interval 20 give 2 units
     * along the translation direction. On the first frame prevVelocity is seeded the same way, so
     * the blend starts neutral.
     */
    private void updateVelocity(long interval) {
        if (prevVelocity == null) {
            prevVelocity = modelComponent.getTranslation();
            prevVelocity.scalarMul(moveComponent.speed * interval * 0.001f);
        }

        velocity = modelComponent.getTranslation();
        velocity.scalarMul(moveComponent.speed * interval * 0.001f);
        float friction = ExternalConfig.moveDamping;
        if (pendingFriction != 0f) {
            friction = pendingFriction;
            pendingFriction = 0F;
        }
        // Blends new × (1 − f) with previous × f. Example: f = 0.4 keeps 60% of this frame's step
        // and 40% of the last one. A negative speed skips the blend.
        if (moveComponent.speed >= 0f) {
            velocity.scalarMul(1 - friction);
            prevVelocity.scalarMul(friction);
            velocity.add(prevVelocity);
        }
    }

    private void updateSteer(long interval) {
        // Mode 0 zeroes only the rate; the accumulated steerAngle is kept.
        if (moveComponent.steerMode != 0) {
            updateSteering(interval);
        } else {
            steerRate = 0.0f;
        }
    }

    private void checkMovement(long interval) {
        // Collision flags from the previous contact are reset before each new sweep.
        if (collision.inContact) {
            collision.resetState();
        }
        // The listener's onStop and onStart calls bracket the collision sweep.
        if(listener!= null) listener.onStop();
        // The returned vector equals velocity when nothing was hit; otherwise it is the movement
        // adjusted by the sweep, with a recursion depth of 2.
        SimpleVector col = model.checkForCollisionEllipsoid(velocity, collision.halfExtents, 2);
        if(listener!= null) listener.onStart();

        // With no hit, the stored approach angle is cleared and velocity is kept unchanged.
        if (col.equals(velocity)) {
            collisionAngle = 0;
            return;
        }
        collision.inContact = true;

        // checkPending is raised only when none of collided, resetPending or bounced is set.
        if (!collision.collided && !collision.resetPending && !collision.bounced) {
            collision.checkPending = true;
        }
        resolveCollision(col, interval);
    }

    private void updateSteering(long interval) {
        // Mode 2 turns opposite to mode 1. Example: steerSpeed 2, scale 1 and interval 20 give
        // 0.001 × 20 × 2 = 0.04 rad per frame.
        int multiplier = 1;
        if (moveComponent.steerMode == 2) {
            multiplier = -1;
        }

        steerRate = moveComponent.steerSpeed * multiplier;

        float scale = 0.001f * interval * steerRate * moveComponent.scale;
        moveComponent.steerStep = scale;
        steerAngle += moveComponent.steerStep;

        // For 3000 ms after recordStartTime, the angle is clamped to ±50°. The first frame past
        // the window closes it and returns without clamping.
        if (lastStartTime != 0l) {

            long currTime = System.currentTimeMillis();

            if (!(currTime - lastStartTime < 3000)) {
                lastStartTime = 0l;
                return;
            }

            if (steerAngle >= Math.toRadians(50)) {
                steerAngle = (float) Math.toRadians(50);
            }
            if (steerAngle <= Math.toRadians(-50)) {
                steerAngle = (float) Math.toRadians(-50);
            }
        }
    }

    /**
     * Code 38800 selects mode 2, 38801 selects mode 1, 38802 stops steering and 38700 toggles
     * movement; any other code is ignored.
     */
    public void handleMessage(int msg, Object[] data) {
        switch (msg) {
            case 38800:
                moveComponent.steerMode = 2;
                break;
            case 38801:
                moveComponent.steerMode = 1;
                break;
            case 38802:
                moveComponent.steerMode = 0;
                break;
            case 38700:
                moveComponent.setEnabled(!moveComponent.isEnabled());
                break;
        }
    }

    /**
     * The order of steps matters: steering is updated before the translation is rebuilt, lazy
     * transformations are enabled only around the sweep, and the final velocity becomes next
     * frame's prevVelocity.
     */
    public void update(long interval) {
        if (!moveComponent.isEnabled()) {
            return;
        }

        moveComponent.accelerate(interval);

        updateSteer(interval);

        // 平移
        modelComponent.clearTranslation();
        // 旋转角度
        modelComponent.setScale(steerAngle);

        // The same steer angle is also written into the model component's offset.y.
        modelComponent.offset.y = steerAngle;

        updateVelocity(interval);

        model.enableLazyTransformations();

        checkMovement(interval);

        model.disableLazyTransformations();

        moveComponent.setPosition(velocity);
        prevVelocity = velocity;
    }

    public void setMoveListener(MoveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        // Leaves prevVelocity null, so the next update re-seeds it from the first frame's step.
        Logger.info("move stop");
        collision.wasGrounded = false;
        steerAngle = 0.0f;
        prevVelocity = null;
        collision.contactNormal.set(0, 0, 0);
        collisionNormal.set(0, 0, 0);
        steerRate = 0.0f;
        velocity.set(0, 0, 0);
        collisionAngle = 0;
        pendingFriction = 0F;
        lastStartTime = 0;
        modelComponent.reset();
        moveComponent.reset();
    }

    /**
     * 记录起步时间，之后3秒内转向角度限制在±50°
     */
    public void recordStartTime() {
        lastStartTime = System.currentTimeMillis();
    }

    /**
     * Notified around every collision sweep while a listener is set.
     */
    public interface MoveListener {
        void onStart();
        void onStop();
    }
}
