/*
 * Plays a growing fire model at a car's position for each entity whose effect component has
 * explosionActive set, with one more model for the player's car. Each model is a hidden clone of
 * the "baozha" object added to the world. update shows it and enlarges it every frame until its
 * scale passes 5, and that step ends the explosion by clearing the flag. stop cancels all
 * explosions at once.
 */
package com.mimetia.nfc.play.carfx;

import com.mimetia.nfc.play.EffectComponent;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.Entity;
import com.belletra.f3d.entity.Model3DComponent;
import com.belletra.f3d.resource.Res;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

public class ExplosionEffect {
	
	private EffectComponent effect;
	private EffectComponent[] effects;
	private Object3D[] models;
	private Object3D centerModel;

	/**
	 * One explosion model for each entity in entities, plus one center model for myCar. Each plays
	 * while its EffectComponent has explosionActive set.
	 */
	public ExplosionEffect(Entity myCar, Entity[] entities) {
		effect = (EffectComponent) myCar.getComponent(Component.ComponentType.EFFECT);
		int length = entities.length;
		effects = new EffectComponent[length];
		models = new Object3D[length];
		
		World world = myCar.getContext().getWorld();
		for (int i = 0; i < length; i++) {
			effects[i] = (EffectComponent) entities[i].getComponent(Component.ComponentType.EFFECT);
			
			models[i] = Res.object3Ds.get("baozha").cloneObject();
	        models[i].setVisibility(false);
	        models[i].setTexture("fire");
	        models[i].setCulling(false);
	        models[i].setTransparency(300);
			
			world.addObject(models[i]);
		}
		
		centerModel = Res.object3Ds.get("baozha").cloneObject();
        centerModel.setVisibility(false);
        centerModel.setTexture("fire");
        centerModel.setCulling(false);
        centerModel.setTransparency(300);
        
        world.addObject(centerModel);
				
	}
	
	private void animateModel(Object3D model, EffectComponent ownerEffect, long dt) {
		// Ending clears explosionActive, hides the model and calls setScale(1), so the next explosion
		// starts from 1. At 0.4 per 33 ms, going from 1 to past 5 takes about 11 frames.
		if (model.getScale() > 5) {
			ownerEffect.explosionActive = false;
			model.setVisibility(false);
			model.setScale(1);
		} else {
			// Growth is scaled by frame time so its speed doesn't depend on frame rate; a 66 ms
			// frame adds 0.8.
			float f = model.getScale() + dt / 33f * 0.4f;
			model.setScale(f);

			// Moved to the owner's model centre on every frame, so the explosion follows its car
			// while it grows.
			model.setOrigin(((Model3DComponent) ownerEffect.getComponent(Component.ComponentType.MODEL3D)).getWorldCenter());
		}
	}
	
	/**
	 * The hidden models keep their current scale, so an explosion stopped midway grows on from
	 * that scale the next time its flag is set.
	 */
	public void stop() {
		effect.explosionActive = false;
		centerModel.setVisibility(false);
		
		for (int i = 0; i < effects.length; i++) {
			effects[i].explosionActive = false;
			models[i].setVisibility(false);
		}
	}
	
	public void update(long dt) {
		
		if (effect.explosionActive) {
			centerModel.setVisibility(true);
			animateModel(centerModel, effect, dt);
		}
		
		for (int i = 0; i < effects.length; i++) {
			if (effects[i].explosionActive) {
				models[i].setVisibility(true);
				animateModel(models[i], effects[i], dt);
			}
		}
	}
}
