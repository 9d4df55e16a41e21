/*
 * Moves an entity's model along a direction at a speed that grows by acceleration each frame and
 * is capped by maxSpeed, with times given in milliseconds. It needs the entity's Model3DComponent,
 * looked up in attach, and its moves share one scratch vector, so a vector returned from it is
 * overwritten by the next call.
 */
package com.belletra.f3d.entity;

import com.belletra.f3d.debug.DebugUtil;
import com.threed.jpct.SimpleVector;

public final class MoveComponent extends Component {
	private Model3DComponent model;
	/**
	 * Values saved by configure so reset can restore maxSpeed and acceleration after they were
	 * changed at runtime.
	 */
	public float initialAcceleration;
	public float initialMaxSpeed;

	public float speed;
	public float maxSpeed;
	public float acceleration;
	public float steerSpeed;
	public float scale = 1f;
	public int steerMode = 0;
	public float steerStep;
	private float offset;

	private SimpleVector scratch = new SimpleVector();
	private SimpleVector direction = new SimpleVector();
	private SimpleVector velocity = new SimpleVector();
	private boolean enabled = true;

	@Override
	public ComponentType getType() {
		return ComponentType.MOVE;
	}

	public void setAcceleration(float accel) {
		acceleration = accel;
	}

	public void configure(float acceleration, float maxSpeed, float steerSpeed) {
		setAcceleration(acceleration);
		setMaxSpeed(maxSpeed);
		initialMaxSpeed = maxSpeed;
		initialAcceleration = acceleration;
		this.steerSpeed = steerSpeed;
	}

	public void accelerate(long diff) {
		// diff is in milliseconds, so an acceleration of 20 over a 50 ms frame adds 1.0; only the
		// upper bound is clamped.
		speed += acceleration * diff * 0.001f;
		if (speed > maxSpeed) {
			speed = maxSpeed;
		}
	}

	@Override
	protected void attach(Entity entity) {
		super.attach(entity);
		// The model must already be on the entity, so MODEL3D has to be added before MOVE or
		// attach throws.
		model = (Model3DComponent) getComponent(ComponentType.MODEL3D);
		if (model == null) {
			throw new RuntimeException(
					"Need to add a component of ComModel to this entity to enable ComMove!" + "Entity: " + getEntity().getName());
		}
	}

	public void setPosition(SimpleVector pos) {
		model.setPosition(pos);
	}

	public void advance(SimpleVector direction, long diff) {
		// The step length is (offset + speed) × diff / 1000 along the unit direction; for example,
		// speed 4 over 250 ms moves 1 unit.
		direction.normalize(scratch);
		scratch.scalarMul((offset + speed) * diff * 0.001f);
		
		model.setPosition(scratch);
	}

	public void setEnabled(boolean enable) {
		enabled = enable;
	}

	@Override
	public void reset() {
		speed = 0;
		enabled = true;
		maxSpeed = initialMaxSpeed;
		acceleration = initialAcceleration;
		velocity.set(0, 0, 0);
	}

	public void setMaxSpeed(float speed) {
		maxSpeed = speed;
	}

	public void moveBack(long diff) {
		model.transformPoint(scratch);
		scratch.scalarMul(-speed * diff * 0.001f);
		model.setPosition(scratch);
	}

	public void moveTowards(SimpleVector dest, long diff) {
		DebugUtil.assertNotNull(dest);
		DebugUtil.assertNotNull(model);
		SimpleVector delta = scratch;
		delta.set(dest);
		delta.sub(model.getWorldCenter());
		model.setRotationAxis(delta, model.inverseTransformPoint(direction));

		accelerate(diff);
		advance(delta, diff);
	}

	public SimpleVector predictPosition(long diff) {
		model.transformPoint(scratch);
		scratch.scalarMul((speed+ offset) * diff * 0.001f);
		model.setPosition(scratch);
		return scratch;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public float getMaxSpeed() {
		return maxSpeed;
	}
}
