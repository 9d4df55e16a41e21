/*
 * Holds process-wide static references to the animation registry, the game handler and the camera.
 * init always replaces the handler but creates a registry only when none exists. A registry
 * therefore survives repeated init calls until reset clears all three fields.
 */
package com.belletra.f3d.util;

import android.os.Handler;

import com.belletra.f3d.animation.AnimationRegistry;
import com.belletra.f3d.camera.CameraController;

public final class GameContext
{
	//============================================================
	//            CLASS VARIABLES
	//============================================================
	public static AnimationRegistry animationRegistry;
	public static Handler handler;
	public static CameraController camera;	
	
	//============================================================
	//			   PUBLIC METHODS
	//============================================================
	public static void reset()
	{
		animationRegistry = null;
		handler = null;
		camera = null;
	}
	
	public static void init(Handler gameHandler)
	{
		// The handler is stored before the early return, so a second init still switches to the
		// new handler.
		handler = gameHandler;
		if (animationRegistry != null)
		{
			return;
		}
		animationRegistry = new AnimationRegistry();
	}
	
}
