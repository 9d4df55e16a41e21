/*
 * Drives a jPCT world from an Android GLSurfaceView. Each onDrawFrame advances the game logic by a
 * millisecond delta and, unless a render is pending, draws the frame callbacks, the world and the
 * logic's own output into the FrameBuffer, displays it and may sleep to cap the frame rate.
 * onSurfaceChanged builds the FrameBuffer on first use or after a GL context change, then resizes
 * it and the logic. Pause, resume and destroy are called from the main thread, which queues work
 * onto the GL thread and blocks on a monitor until that work notifies it. The paused and
 * renderPending flags are shared by these paths and decide whether the logic updates and whether
 * drawing happens.
 */
package com.belletra.f3d.components;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.context.ContextAware;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameController;
import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.egl.GlInfo;
import com.belletra.f3d.framework.GameListener;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.util.FpsCounter;
import com.belletra.f3d.util.TextDrawer;
import com.belletra.f3d.util.ThreadUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGl ES 渲染器。把渲染工作交给游戏逻辑来完成
 * 
 */
public final class GameRenderer implements GLSurfaceView.Renderer, GameController, ContextAware {

	private GL10 gl;

	/**
	 * Supplied through setGameContext and needed before the first surface change, because
	 * initFrameBuffer and every frame read the world and view from it; releaseResources sets it
	 * back to null.
	 */
	private GameContext gameContext;
	/**
	 * default to auto.
	 */
	private int targetFps = 0;
	/**
	 * Milliseconds per frame for the cap, from integer division in setFrameRate: 30 fps gives 33
	 * ms. Only read while targetFps is positive.
	 */
	private int frameIntervalMs;

	/**
	 * nanoTime stamped at the end of the previous limitFrameRate call; zero means no frame has
	 * been timed yet, so the first frame never sleeps.
	 */
	private long lastFrameTime = 0;

	private FpsCounter fpsCounter;

	private FrameBuffer frameBuffer;

	private final GLSurfaceView glView;

	private boolean firstSurfaceChange = true;

	/**
	 * Set on the GL thread once releaseResources finishes; from then on onDrawFrame returns at
	 * once.
	 */
	private boolean destroyed;
	/**
	 * Set when the game pauses; while true onDrawFrame skips drawFrame, and renderIfPending clears
	 * it after requesting a render.
	 */
	private boolean renderPending;
	/**
	 * nanoTime of the previous updateDeltaTime call; zero is the reset value that resetTiming
	 * writes.
	 */
	private long lastTime = 0;

	/**
	 * STOP until the first onSurfaceChanged sets RUNNING; pauseGame acts only from RUNNING and
	 * resumeGame only from PAUSE.
	 */
	private GameState gameState = GameState.STOP;
	/**
	 * While true, onDrawFrame neither computes a delta nor updates the logic.
	 */
	private boolean paused;

	/**
	 * Only assigned here, so drawFrame always renders the world before gameLogic.render.
	 */
	private boolean renderWorldOnDraw = true;

	private RenderHandler gameLogic;

	/**
	 * Visited by index every frame; null entries are skipped.
	 */
	private ArrayList<FrameCallback> frameCallbacks = new ArrayList<FrameCallback>(8);

	/**
	 * Fired once, on the first frame drawn while not paused, then cleared.
	 */
	private GameListener firstFrameCallback;

	/**
	 * Milliseconds since the previous frame, computed by updateDeltaTime and passed to update,
	 * render and the FPS counter.
	 */
	private long deltaTime;

	public GameRenderer(GLSurfaceView glView, RenderHandler gameLogic) {
		this.gameLogic = gameLogic;
		this.glView = glView;
	}

	/**
	 * save the GLContext
	 * 
	 * @param gl
	 */
	private void updateGlContext(GL10 gl) {
		// On a new GL context the old framebuffer is passed to dispose() and cleared, so
		// onSurfaceChanged builds a fresh one and calls gameLogic.recover() again.
		if (this.gl != gl) {
			this.gl = gl;
			if (frameBuffer != null) {
				Logger.info("GLContext changed, dispose framebuffer!");
				frameBuffer.dispose();
				frameBuffer = null;
			}
		}
	}

	private void initFrameBuffer(GL10 gl, int viewportW, int viewportH) {
		Logger.info("initFrameBuffer: width: " + viewportW + ", height: " + viewportH);

		// Zero or negative sizes are rejected here rather than being passed to FrameBuffer.
		if (viewportW <= 0 || viewportH <= 0) {
			throw new RuntimeException("非法的viewPort参数：width: " + viewportW + ", height: " + viewportH);
		}

		// On GLES 2 or higher the FrameBuffer is built without the GL10 and the GL strings and
		// capabilities are logged; GLES 1 binds the buffer to the given gl.
		if (GlInfo.getGlEsVersion(getContext().getAppContext()) >= 2) {
			frameBuffer = new FrameBuffer(viewportW, viewportH);

			GlInfo.logGlStrings(getContext().getAppContext());
			GlInfo.logGlCapabilities(getContext().getAppContext());
		} else {
			frameBuffer = new FrameBuffer(gl, viewportW, viewportH);
		}
	}

	/**
	 * 休眠以限制帧率
	 */
	private void limitFrameRate() {
		if (targetFps <= 0) {
			return;
		}

		// 实现方式：调用sleep()
		if (lastFrameTime != 0) {
			long thisFrameTime = System.nanoTime();
			long deltaTimeByMs = (long) ((thisFrameTime - lastFrameTime) * 1.0e-6);
			DebugUtil.assertTrue(deltaTimeByMs > 0);

			// Example: at 30 fps the interval is 33 ms, so if 20 ms passed since the last stamp
			// the thread sleeps 13 ms; if 40 ms passed it does not sleep.
			long sleepTimeMs = frameIntervalMs - deltaTimeByMs;
			if (sleepTimeMs > 0) {
				ThreadUtils.sleep(sleepTimeMs);
			}
		}

		// The stamp is taken after the sleep, so the next measurement covers only the next frame's
		// own work.
		lastFrameTime = System.nanoTime();
	}

	private void notifyFrameCallbacks() {
		// preRender runs before any callback, and the count is read once, so a callback added
		// during the loop is first called on the next frame.
		gameLogic.preRender();
		for (int i = 0, count = frameCallbacks.size(); i < count; i++) {
			FrameCallback cb = frameCallbacks.get(i);
			if (cb != null) {
				cb.onFrame(getContext().getWorld(), frameBuffer);
			}
		}
	}

	private void updateDeltaTime() {
		// The first call after a reset seeds lastTime with the current time, so the delta is close
		// to zero and ends up at the fallback below.
		if (lastTime == 0) {
			lastTime = System.nanoTime();
		}

		long currentTime = System.nanoTime();

		deltaTime = currentTime - lastTime;
		lastTime = currentTime;

		// A negative delta only throws when debugChecks is on; otherwise it falls through to the
		// fallback.
		if (deltaTime < 0) {
			if (GameConfig.debugChecks) {
				Logger.info("current time: " + currentTime);
				Logger.info("mLastTime: " + lastTime);
				throw new RuntimeException("delta < 0: " + deltaTime);
			}
		}

		// 1 nanosecond is 0.000001 milliseconds.
		deltaTime *= 1.0e-6;

		// The conversion truncates, so any delta under 1 ms becomes 0, and zero or negative deltas
		// become 100 ms. Example: 16,700,000 ns gives 16; 400,000 ns gives 0 and then 100.
		if (deltaTime <= 0) {
			deltaTime = 100;
		}
	}

	private void countFrame() {
		this.fpsCounter.onFrame(deltaTime);
	}

	/**
	 * Runs on the GL thread from destroyInMainThread: the scene, world and framebuffer go first,
	 * then the Res caches and singletons; gameContext is nulled before Res.release, so nothing
	 * after that point may call getContext().
	 */
	private void releaseResources() {
		Logger.info("--------------------------------------------");
		Logger.info("gamerender destroy!!!!");
		getContext().getSceneManager().destroyScene();

		Logger.info("--------------------------------------------");
		Logger.info("dispose world!");
		getContext().getWorld().dispose();
		if (frameBuffer != null) {
			Logger.info("--------------------------------------------");
			Logger.info("dispose framebuffer!");
			frameBuffer.dispose();
			Logger.info("--------------------------------------------");
		}
		Logger.info("unload all textures form Res.texture!");
		Res.textures.clear();

		frameBuffer = null;
		Res.object3Ds.clear();
		Res.object3DGroups.clear();
		Res.animated3Ds.clear();

		com.belletra.f3d.util.GameContext.reset();
		TextDrawer.releaseInstance();
		gameContext = null;
		Res.release();
		System.gc();
	}

	private void presentFrame() {
		// finish the frame and display it.
		frameBuffer.display();
	}

	private void debugDraw() {
		if (GameConfig.debugMode) {
			fpsCounter.drawStats(frameBuffer);
		}
	}

	private void updateGameLogic() {
		gameLogic.update(deltaTime);
	}

	/**
	 * Per frame, g() or f() is chosen on the framebuffer by showLog, then come the callbacks, the
	 * world, the logic's render, debug stats, display, the frame-rate sleep and the FPS count.
	 */
	private void drawFrame() {
		if (GameConfig.showLog) {
			frameBuffer.g();
		} else {
			frameBuffer.f();
		}
		notifyFrameCallbacks();

		if (renderWorldOnDraw) {
			renderWorld();
		}
		gameLogic.render(getContext().getWorld(), frameBuffer, deltaTime);
		debugDraw();

		presentFrame();
		limitFrameRate();
		countFrame();
	}

	private void createFpsCounter() {

		// TextDrawer is created from the framebuffer, so this must run after initFrameBuffer.
		if (GameConfig.debugMode) {
			TextDrawer.createInstance(frameBuffer);
		}

		fpsCounter = new FpsCounter();
	}

	/**
	 * Runs on the GL thread: the logic is paused, timing reset and renderPending set, so
	 * onDrawFrame stops drawing until a resume.
	 */
	private void pauseOnGlThread() {
		pauseGameLogic();
		markRenderPending();
		this.gameState = GameState.PAUSE;
	}

	private void pauseGameLogic() {
		Logger.info("pause game logic");
		gameLogic.pause();

		// Zeroing lastTime makes the first delta after a resume fall back to 100 ms instead of
		// spanning the whole pause.
		resetTiming();

		this.paused = true;
	}

	@Override
	public void resetTiming() {
		lastTime = 0;
		deltaTime = 0;
	}

	private void markRenderPending() {
		this.renderPending = true;
	}

	private final void renderWorld() {
		getContext().getWorld().renderScene(frameBuffer);
		getContext().getWorld().draw(frameBuffer);
	}

	@Override
	public int getFps() {
		return fpsCounter.getFps();
	}

	public void setFrameRate(int frameRate) {
		this.targetFps = frameRate;

		// Zero or negative disables the cap and leaves frameIntervalMs as it was; limitFrameRate
		// checks targetFps first.
		if (targetFps <= 0) {
			return;
		}

		this.frameIntervalMs = 1000 / frameRate;
	}

	@Override
	public void destroyInMainThread(final DestroyCallback callback) {
		Logger.info("destroy in main thread");
		// The lock on this is held before queueing, so the GL thread's notifyAll cannot run until
		// wait() releases it; the caller blocks until the resources have been released.
		synchronized (this) {
			getContext().getGameView().queueEvent(new Runnable() {

				@Override
				public void run() {
					Logger.info("--------------------------------------------");
					Logger.info("destroy in GL thread");
					if (callback != null) {
						callback.onDestroy();
					}

					releaseResources();

					// Set before notifying, so any frame drawn afterwards does nothing.
					destroyed = true;

					Logger.info("norify the waiting MainThread of destroyInMainThread()");
					synchronized (GameRenderer.this) {
						GameRenderer.this.notifyAll();
					}
				}
			});
			// 被中断时继续等待，等待结束后再恢复中断状态
			boolean interrupted = false;
			while (true) {
				try {
					this.wait();
					break;
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
		Logger.info("return from destroyInMainThread()");
	}

	@Override
	public void setGameContext(GameContext gameContext) {
		this.gameContext = gameContext;
	}

	public void setFirstFrameCallback(GameListener listener) {
		DebugUtil.assertNotNull(listener);
		this.firstFrameCallback = listener;
	}

	public GameContext getContext() {
		return gameContext;
	}

	@Override
	public GameState getGameState() {
		return gameState;
	}

	@Override
	public void pauseGame() {
		Logger.info("MainThread: pause game");

		// Only RUNNING is paused; a second call while PAUSE is ignored.
		if (gameState != GameState.RUNNING) {
			Logger.info("The game isn't running, ignore pause");
			return;
		}

		// Same handshake as destroy, but on the GameController.class monitor. On interruption the
		// stack trace is printed and the call returns without waiting further.
		synchronized (GameController.class) {

			DebugUtil.assertNotNull(gameContext);

			gameContext.getGameView().queueEvent(new Runnable() {
				public void run() {
					synchronized (GameController.class) {
						pauseOnGlThread();
						GameController.class.notifyAll();
					}
				}
			});

			try {
				GameController.class.wait();
				Logger.info("after pause game");
			} catch (InterruptedException e) {
				ThrowableExtension.printStackTrace(e);
			}

		}
	}

	@Override
	public final void resumeGame() {
		Logger.info("MainThread: resume game");

		if (getGameState() != GameState.PAUSE) {
			Logger.info("The game isn't pause, ignore resume");
			return;
		}

		// The waiting caller is woken either by resumeGameLogic's notifyAll when the game was
		// paused, or by the surface check when the surface is not ready.
		synchronized (GameController.class) {

			gameContext.getGameView().queueEvent(new Runnable() {

				public void run() {
					synchronized (GameController.class) {
						resumeOnGlThread();

						if (!gameContext.getGameView().isSurfaceReady()) {
							Logger.info("GLThread: lose surface, notifyAll");
							GameController.class.notifyAll();
						}
					}
				}
			});

			try {
				GameController.class.wait();
				Logger.info("after resume game");
			} catch (InterruptedException e) {
				ThrowableExtension.printStackTrace(e);
			}

		}
	}

	/**
	 * The logic resumes first, then the pending render is requested so drawing starts again.
	 */
	private void resumeOnGlThread() {
		resumeGameLogic();
		renderIfPending();
	}

	private void renderIfPending() {
		if (renderPending) {
			this.glView.requestRender();
			renderPending = false;
		}
	}

	@Override
	public void requestRender() {
		// Does nothing unless a pause left renderPending set; otherwise the GL thread requests a
		// render and clears the flag.
		if (!renderPending) {
			return;
		}

		gameContext.getGameView().queueEvent(new Runnable() {

			@Override
			public void run() {
				synchronized (GameController.class) {

					renderIfPending();

					if (!gameContext.getGameView().isSurfaceReady()) {
						Logger.info("GLThread: lose surface, notifyAll");
						GameController.class.notifyAll();
					}
				}
			}
		});

	}

	private void resumeGameLogic() {
		Logger.info("GLThread: resuming game from pause");

		// The paused check makes a repeated resume a no-op; the nested lock on
		// GameController.class is reentrant when reached from resumeGame's runnable.
		if (paused) {
			paused = false;

			gameLogic.resume();
			this.gameState = GameState.RUNNING;

			Logger.info("GLThread: game resumed");
			synchronized (GameController.class) {
				GameController.class.notifyAll();
			}
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (destroyed) {
			return;
		}

		// The logic advances only when not paused; drawing is decided separately by renderPending,
		// which a pause sets and a resume clears.
		if (!paused) {
			updateDeltaTime();
			updateGameLogic();
		}

		if (!renderPending) {
			drawFrame();
		}

		if (firstFrameCallback != null && !paused) {
			Log.d("game", "on draw first frame");
			firstFrameCallback.onReady();
			firstFrameCallback = null;
		}

		// The next render is requested unless the game is both paused and render-pending, the
		// state that pauseOnGlThread leaves.
		if (!renderPending || !paused) {
			glView.requestRender();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		Logger.info("3d Renderer Surface Changed: " + width + ", " + height);
		// scale the viewport here if necessary.
		width *= GameConfig.cameraScale;
		height *= GameConfig.cameraScale;

		// Both dimensions now include cameraScale: with a scale of 0.5 a 1080×1920 surface gives a
		// 540×960 viewport.
		Logger.info("view port: " + width + ", " + height);

		updateGlContext(gl);

		// A null framebuffer means the first run or a new GL context: the buffer and FPS counter
		// are built, the buffer is published to the context, then the logic recovers its
		// resources.
		if (frameBuffer == null) {

			initFrameBuffer(gl, width, height);

			createFpsCounter();

			getContext().setFrameBuffer(frameBuffer);

			Logger.info("first entry, GameWLogic.onCreate");

			gameLogic.recover();

		}

		DebugUtil.assertNotNull(frameBuffer);

		Logger.info("gameState: " + gameState);

		Logger.info("resize frameBuffer, width: " + width + ", height: " + height);
		// The resize runs on every call, including straight after creation.
		frameBuffer.resize(width, height);

		gameLogic.resize(width, height);

		// Only the first surface change sets RUNNING; later ones keep the current pause state.
		if (this.firstSurfaceChange) {
			gameState = GameState.RUNNING;
			firstSurfaceChange = false;
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Logger.info("3d Renderer Surface Created");
	}

	/**
	 * Called each frame after preRender and before the world is rendered, with the context's world
	 * and the current framebuffer.
	 */
	public interface FrameCallback {
		void onFrame(World world, FrameBuffer frameBuffer);
	}

}
