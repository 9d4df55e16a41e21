/*
 * Timed effects on an entity: create picks the subclass by type, activate marks it active, starts
 * the countdown at getDuration() and calls onApply, tick counts down and calls deactivate once
 * time runs out, and deactivate clears the state and calls onRemove so subclasses can undo their
 * change.
 */
package com.mimetia.nfc.car;

import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.entity.Entity;

public abstract class Buff {
	public enum BuffType {
		SPEED,
	}

	Buff(BuffType type) {
		this.type = type;
	}

	public static Buff create(BuffType type) {
		switch (type) {
		case SPEED:
			return new SpeedBuff(type);

		default:
			throw new RuntimeException("不支持的Buffer类型：" + type);
		}
	}

	public final BuffType getType() {
		return type;
	}

	public final void setRemaining(long remaining) {
		this.remaining = remaining;
	}

	public final void activate(Entity entity) {
		active = true;
		remaining = getDuration();
		onApply(entity);
	}

	/**
	 * Inactive buffs ignore ticks; an overshoot is clamped, so 30 left with delta 50 ends at 0,
	 * not -20, before deactivating.
	 */
	public void tick(Entity entity, long delta) {
		if (!active) {
			return;
		}

		remaining -= delta;
		if (remaining < 0) {
			remaining = 0;
		}

		if (remaining <= 0) {
			deactivate(entity);
		}
	}

	public abstract long getDuration();

	public final void deactivate(Entity entity) {
		active = false;
		remaining = 0;
		onRemove(entity);
	}

	public final long getRemaining() {
		return remaining;
	}

	protected void onApply(Entity entity) {
	};

	protected void onRemove(Entity entity) {
	};

	public final boolean isActive() {
		return active;
	}

	/**
	 * Extends rather than restarts: 2000 left plus a 5000 duration gives 7000; onApply is not
	 * called again.
	 */
	public void refresh() {
		Logger.info("buffer " + getType() + " reAdded!");
		remaining += getDuration();
	}

	private long remaining;
	private boolean active;
	private BuffType type;
}
