/*
 * Renders a sky object in its own jPCT World, kept separate from the caller's main world, into a
 * shared frame buffer. setSky adds the object to that world once per name. It also attaches a
 * render hook that turns depth writes off while the sky is drawn, so the sky leaves the depth
 * buffer unchanged. render copies the main camera's far clipping distance on each call. After
 * dispose both fields are null and the instance cannot render again.
 */
package com.belletra.f3d.util;

import android.opengl.GLES20;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.GLSLShader;
import com.threed.jpct.IRenderHook;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import com.belletra.f3d.debug.Logger;

public class SkyRenderer
{
	//============================================================
	//			  INSTANCE VARIABLES
	//============================================================
	private Object3D sky;
	private World world = new World();

	//============================================================
	//			   CONSTRUCTOR(S)
	//============================================================
	public SkyRenderer()
	{
		world.setAmbientLight(255, 240, 244);
	}

	//============================================================
	//			   PUBLIC METHODS
	//============================================================

	public void setSky(Object3D sky)
	{
		this.sky = sky;
		sky.setCulling(false);

		// The name lookup stops the same sky from being added twice when setSky is called again.
		// The render hook below is still replaced on every call.
		if (this.world.getObjectByName(this.sky.getName()) == null)
		{
			Logger.info("add sky to world");
			Logger.info("sky position: " + sky.getTransformedCenter());
			Logger.info("sky origin: " + sky.getOrigin());
			this.world.addObject(sky);
		}

		// 渲染天空时关闭深度写入，渲染后再打开
		this.sky.setRenderHook(new IRenderHook()
		{

			@Override
			public boolean repeatRendering()
			{
				return false;
			}

			@Override
			public void afterRendering(int id)
			{
				// Depth writes are turned back on after the sky, so objects drawn later write
				// depth normally.
				GLES20.glDepthMask(true);
			}

			@Override
			public void beforeRendering(int id)
			{
				GLES20.glDepthMask(false);
			}

			@Override
			public void setCurrentObject3D(Object3D obj)
			{}

			@Override
			public void onDispose()
			{}

			@Override
			public void setCurrentShader(GLSLShader shader)
			{}

			@Override
			public void setTransparency(float transparency)
			{}
		});
	}

	public void setLight(SimpleVector direction)
	{
		// The given direction becomes this world's camera position.
		world.getCamera().setPosition(direction);
	}

	public void render(World mainWorld, FrameBuffer buffer)
	{
		// The sky camera uses the same far clipping distance as the main camera, so the sky is
		// clipped at the same depth.
		world.getCamera().setBack(mainWorld.getCamera().getBack());
		world.renderScene(buffer);
		world.draw(buffer);
	}

	//============================================================
	//			   PROTECTED METHODS
	//============================================================

	protected final Object3D getSky()
	{
		return sky;
	}

	protected void dispose()
	{
		World.setDefaultThread((Thread) null);
		this.world.dispose();
		this.sky = null;
		this.world = null;
	}

}
