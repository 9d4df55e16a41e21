/*
 * Speed buff that raises the entity's move component maximum speed on apply and puts the saved
 * maximum back on removal; the shared static fields set strength and duration for every instance.
 */
package com.mimetia.nfc.car;

import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.Entity;
import com.belletra.f3d.entity.MoveComponent;

public class SpeedBuff extends Buff {
	public static float speedMultiplier, speedBonus;
	public static long duration;

	@Override
	public long getDuration() {
		return duration;
	}

	SpeedBuff(BuffType type) {
		super(type);
	}

	private float savedSpeed;

	@Override
	protected void onApply(Entity entity) {
		super.onApply(entity);
		MoveComponent moveComponent = (MoveComponent) entity.getComponent(Component.ComponentType.MOVE);
		savedSpeed = moveComponent.getMaxSpeed();
		// New max is old × speedMultiplier + speedBonus, e.g. 10 × 1.5 + 2 = 17, and current speed
		// jumps straight to it.
		moveComponent.setMaxSpeed(moveComponent.getMaxSpeed() * speedMultiplier + speedBonus);
		moveComponent.setSpeed(moveComponent.getMaxSpeed());
	}

	@Override
	protected void onRemove(Entity entity) {
		super.onRemove(entity);
		MoveComponent moveComponent = (MoveComponent) entity.getComponent(Component.ComponentType.MOVE);
		// Restores the saved maximum only when it is lower than the current one; if the maximum
		// has already dropped to or below it, it is left as is.
		if (savedSpeed < moveComponent.maxSpeed) {
			moveComponent.setMaxSpeed(savedSpeed);
		}
		Logger.info("buffspeed on stop");
	}
}
