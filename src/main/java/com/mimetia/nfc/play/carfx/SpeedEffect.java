/*
 * Draws a full-screen overlay and raises the camera tilt while the player's speed effect is
 * active, then brings the tilt back down to its saved value after the SPEED buff has ended. The
 * tilt from before the boost is stored in savedTilt on the first active frame, where 0 means
 * nothing is stored. The upper tilt limit is worked out at that moment from the bottom offset of
 * the game bounds.
 */
package com.mimetia.nfc.play.carfx;

import com.mimetia.nfc.car.Buff;
import com.mimetia.nfc.play.BuffComponent;
import com.mimetia.nfc.play.EffectComponent;
import com.mimetia.nfc.screen.ScreenInfo;
import com.mimetia.nfc.view2d.game.GameBounds;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.Entity;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.util.GameContext;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Texture;
import com.threed.jpct.World;

public class SpeedEffect {
	
	private EffectComponent effect;
	private Texture texture;
	private float savedTilt = 0;
	private BuffComponent buff;
	private static float tiltLimit = 2.53f;
	private boolean wasActive;

	public SpeedEffect(Entity myCar) {
		super();
		
		effect = (EffectComponent) myCar.getComponent(Component.ComponentType.EFFECT);
		buff = (BuffComponent) myCar.getComponent(Component.ComponentType.BUFF);
		texture = Res.textures.get("go");
	}
	
	public void reset() {
		// Restores the camera tilt at once if a boost was interrupted. A savedTilt of 0 means no
		// tilt is saved.
		if (savedTilt != 0f) {
			GameContext.camera.getCamera().setTilt(savedTilt);
		}
		effect.speedEffectActive = false;
		wasActive = false;
		savedTilt = 0;
	}

	public void render(World world, FrameBuffer frameBuffer, long dt) {

		// Check buff life over.
		if (effect.speedEffectActive && !buff.hasBuff(Buff.BuffType.SPEED)) {
			effect.speedEffectActive = false;
			wasActive = true;
		}

		if (effect.speedEffectActive) {
			// Stretches the 128 by 64 region at the texture's top-left over the whole screen, with
			// transparency value 255 and no additive blending.
			frameBuffer.blit(texture, 0, 0, 0, 0, 128, 64, ScreenInfo.screenWidth, ScreenInfo.screenHeight, 255, false);

			if (savedTilt == 0) {
				savedTilt = GameContext.camera.getCamera().getTilt();
				tiltLimit = (float) Math.tan(Math.toRadians(GameBounds.getBottomOffset() + 4f));
			}
			// The point beyond which the camera shouldn't be pulled.
			if (GameContext.camera.getCamera().getTilt() < tiltLimit) {
				// At 0.1 per 50 ms a 33 ms frame adds 0.066; the limit is checked before the step,
				// so the tilt can end up one step above tiltLimit.
				GameContext.camera.getCamera().increaseTilt(dt * 0.1f / 50f);
			}
		}

		if (wasActive) {
			// Lowers the tilt at the same rate it rose, sets it exactly to savedTilt once it
			// reaches or passes that value, then clears savedTilt.
			GameContext.camera.getCamera().decreaseTilt(0.1f * dt / 50f);
			if (GameContext.camera.getCamera().getTilt() <= savedTilt) {
				wasActive = false;
				GameContext.camera.getCamera().setTilt(savedTilt);
				savedTilt = 0;
			}
		}
	}
}
