/*
 * Static registry that creates and destroys named game sessions. createGame clears any earlier
 * sessions and flushes jPCT textures, configures the engine and shaders, and initialises
 * process-wide helpers. It then builds a GameContext, wires the scene's view, renderer and scene
 * manager into it, and wraps it in a DefaultGame. destroyGame removes the entry and resets the
 * util GameContext, and getGame looks up a session's message handler by name.
 */
package com.belletra.f3d.framework;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.View;

import com.belletra.f3d.ResourceIds.RawIds;
import com.belletra.f3d.components.GameView;
import com.belletra.f3d.components.MessageHandler;
import com.belletra.f3d.components.SceneBase;
import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.config.ScreenSetup;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.DebugLog;
import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.game.DefaultGame;
import com.belletra.f3d.platform.PlatformAdapter;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.util.TouchData;
import com.belletra.f3d.util.WindowController;
import com.threed.jpct.World;
import com.threed.jpct.ShaderLocator;
import com.threed.jpct.TextureManager;
import com.threed.jpct.Config;
import com.threed.jpct.GLSLShader;

import java.util.HashMap;
import java.util.Map;

public final class GameManager {

	private static Map<String, GameSession> games = new HashMap<String, GameSession>(24);

	private static GameSession buildGame(Context context, ScreenSetup settings, SceneBase scene, View topView) {
		GameContext gameContext = new GameContext();
		configureGame(context, gameContext, settings, scene, topView);
		return new DefaultGame(gameContext, scene);
	}

	public static GameSession createGame(String name, Context context, Handler messageHandler, ScreenSetup setup,
			SceneBase scene, View topView) {
		// Clearing first means only the session built by this call is registered afterwards, and
		// textures from an earlier game are released.
		reset();
		setupEngine();
		GLSLShader.setShaderLocator(new ShaderLocator(context.getResources(), RawIds.jpct_shaders));

		if (games.containsKey(name)) {
			throw new RuntimeException("错误：已经有同名的Game3D了: " + name);
		}
		// The handler goes to the util GameContext, a different class from the per-game
		// GameContext built below.
		setMessageHandler(messageHandler);
		Res.init(context);
		PlatformAdapter.createSingleton(context);

		Logger.info("********************************************");
		Logger.info("create game: " + name);
		GameSession game = buildGame(context, setup, scene, topView);
		games.put(name, game);
		Logger.info("********************************************");
		return game;
	}

	private static void reset() {
		games.clear();
		TextureManager.getInstance().flush();
	}

	private static void configureGame(Context context, GameContext gameContext, ScreenSetup settings, SceneBase scene, View topView) {

		Logger.info("Config 初始化");
		// Settings are initialised before anything reads them, including isFullscreen at the end
		// of this method.
		settings.initialize(context);
		if (GameConfig.debugChecks) {
			DebugLog.enable();
		} else {
			DebugLog.disable();
		}

		gameContext.setSettings(settings);
		gameContext.setAppContext(context);

		Logger.info("TouchData 初始化");
		gameContext.setTouchData(new TouchData());

		Logger.info("World 初始化");
		gameContext.setWorld(new World());

		// The scene is started before it receives the context and the screen setup.
		scene.start();

		Logger.info("设置GameContext");
		scene.setGameContext(gameContext);

		Logger.info("设置max fps");
		scene.applySetup(settings);

		Logger.info("创建GameView");

		Logger.info("创建GameRenderer");
		// setRenderer must come before setRenderMode on a GLSurfaceView; with
		// RENDERMODE_WHEN_DIRTY a frame is drawn only when a render is requested.
		scene.getSurfaceView().setRenderer(scene.getRenderer());
		scene.getSurfaceView().setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		// The cast assumes the scene's surface view is a GameView; otherwise ClassCastException.
		gameContext.setGameView((GameView) scene.getSurfaceView());

		Logger.info("创建GameSceneManager");
		gameContext.setSceneManager(scene.getSceneManager());

		Logger.info("创建GameController");
		// The same renderer object serves as both the game controller and the renderer in the
		// context.
		gameContext.setGameController(scene.getRenderer());

		Logger.info("创建GameRenderer");
		gameContext.setRenderer(scene.getRenderer());

		Logger.info("创建WindowController");
		// A supplied topView is what the window controller manages; without one it falls back to
		// the GL surface view, and dragging is enabled only in fullscreen.
		if (topView != null) {
			gameContext.setWindowController(new WindowController(topView, context, settings));
		} else {
			gameContext.setWindowController(new WindowController(scene.getSurfaceView(), context, settings));
		}
		gameContext.getWindowController().setDraggable(settings.isFullscreen());
	}

	private static void setMessageHandler(Handler messageHandler) {
		com.belletra.f3d.util.GameContext.init(messageHandler);
	}

	/**
	 * An unknown name is a no-op for the map, but the util GameContext is reset anyway.
	 */
	public static void destroyGame(String gameName) {
		games.remove(gameName);
		com.belletra.f3d.util.GameContext.reset();
	}

	public static MessageHandler getGame(String name) {
		DebugUtil.assertTrue(games.containsKey(name));
		// An unregistered name returns null from the map, so this line throws NullPointerException
		// if the assertion does not stop it first.
		return games.get(name).getMessageHandler();
	}

	private static void setupEngine() {
		Config.x = true;
	}
}
