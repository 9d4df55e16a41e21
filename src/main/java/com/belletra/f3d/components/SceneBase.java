package com.belletra.f3d.components;

import android.opengl.GLSurfaceView;

import com.belletra.f3d.config.ScreenSetup;
import com.belletra.f3d.context.ContextAware;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.game.SceneDispatcher;

/**
 * 场景基类， 单个场景管理
 * 
 */
public abstract class SceneBase implements ContextAware{
	// Renderer
	private GameRenderer renderer = null;
	// GameContext
	private GameContext context = null;
	// SurfaceView
	private GLSurfaceView surfaceView = null;
	// MessageHandler
	private MessageHandler messageHandler;

	public SceneBase() {
		super();
	}

	/**
	 * 子类实现，场景开始
	 */
	public abstract void start();

	/**
	 * 应用窗口大小
	 * 
	 * @param setup
	 */
	public final void applySetup(ScreenSetup setup) {
		getRenderer().setFrameRate(setup.getMaxFps());
	}

	/**
	 * The context is stored first because getContext and the lazy getters read it. It is handed on in this order:
	 * touch, render, scene, renderer.
	 */
	@Override
	public final void setGameContext(GameContext context) {
		// 保持引用
		this.context = context;
		getTouchHandler().setGameContext(getContext());
		getRenderHandler().setGameContext(getContext());
		getSceneManager().setGameContext(getContext());
		getRenderer().setGameContext(getContext());
	}

	/**
	 * 获取对应的初始化器
	 * 
	 * @return
	 */
	public abstract Initializer getInitializer();

	/**
	 * 获取对应的场景管理器
	 * 
	 * @return
	 */
	public abstract SceneManager getSceneManager();

	/**
	 * 获取对应的RenderHandler
	 * 
	 * @return
	 */
	public abstract RenderHandler getRenderHandler();
	
	/**
	 * 获取对应的TouchHandler
	 * 
	 * @return
	 */
	public abstract TouchHandler getTouchHandler();

	/**
	 * 获取对应的GameRenderer
	 * 
	 * @return
	 */
	public final GameRenderer getRenderer() {
		// Built lazily on the first call. It also creates the surface view, so the context must be
		// set first.
		if (renderer == null) {
			renderer = new GameRenderer(getSurfaceView(),
					getRenderHandler());
		}
		return renderer;
	}

	public GameContext getContext() {
		return context;
	}

	/**
	 * 获取GLSurfaceView
	 * 
	 * @return
	 */
	public final GLSurfaceView getSurfaceView() {
		// getContext() must be non-null here, or the first call throws.
		if (surfaceView == null) {
			surfaceView = new GameView(getContext().getAppContext());
		}
		return surfaceView;
	}

	public final MessageHandler getMessageHandler(){
		// Created once and reused, wrapping the scene manager returned at the first call.
		if(messageHandler == null){
			messageHandler = new SceneDispatcher(getSceneManager());
		}
		return messageHandler;
	}
}
