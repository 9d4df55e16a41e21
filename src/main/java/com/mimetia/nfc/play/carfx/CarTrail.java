/*
 * Drives a skid trail for one car entity through the car's model, collision and effect components.
 * A set driftActive flag is used once to start a new braking trail. The trail follows the model
 * while the car isn't colliding and is switched to idle while it is.
 */
package com.mimetia.nfc.play.carfx;

import com.mimetia.nfc.play.ComCollision;
import com.mimetia.nfc.play.EffectComponent;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.Entity;
import com.belletra.f3d.entity.Model3DComponent;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

public class CarTrail {

	private SkidTrail trail;
	private Object3D model;
	private ComCollision collision;
	private EffectComponent effect;
	
	public CarTrail(World world, Entity car) {
		trail = new SkidTrail(world);
		model = ((Model3DComponent) car.getComponent(Component.ComponentType.MODEL3D)).getObject3D();
		collision = (ComCollision) car.getComponent(Component.ComponentType.COLLISION);
		effect = (EffectComponent) car.getComponent(Component.ComponentType.EFFECT);
	}
	
	public void stop() {
		trail.reset();
		effect.driftActive = false;
	}
	
	public void update(long dt) {
		
		if (effect.driftActive) {
			trail.startBraking();
			// Cleared at once, so each request starts braking only one time and not on every
			// frame.
			effect.driftActive = false;
		}
		
		if (!collision.collided) {
			trail.update(model, dt);
		} else {
			trail.setIdle();
		}
	}
}
