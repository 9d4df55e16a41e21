/*
 * Runs the one live scene: update handles at most one queued message and then updates the scene,
 * and render draws it before hiding any transition left from a switch, so queued scene changes,
 * texture replacements and restarts run between frames. setGameContext must come before recover,
 * which creates the message queue and enters the settings' first scene; update, render, resize and
 * preRender expect a scene to exist.
 */
package com.belletra.f3d.game;

import android.util.Log;
import android.view.MotionEvent;

import com.belletra.f3d.components.SceneFactory;
import com.belletra.f3d.components.SceneTransition;
import com.belletra.f3d.components.RenderHandler;
import com.belletra.f3d.components.SceneManager;
import com.belletra.f3d.components.TouchHandler;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.message.MessageQueue;
import com.belletra.f3d.message.MessageSlot;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.scene.AbstractScene;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

import junit.framework.Assert;

/**
 * Holds the current scene and switches between scenes from the scene factory. All scene ids stay
 * -1 until the first scene is built.
 */
public class DefaultSceneManager implements SceneManager,
		TouchHandler, RenderHandler {
	private boolean switchingScene;
	/**
	 * Set only when a switch replaced an existing scene; render clears it after the new scene's
	 * first frame.
	 */
	private boolean showingTransition;
	private MessageQueue messageQueue;

	private SceneFactory sceneFactory;
	private SceneTransition transition;
	
	private int currentSceneId = -1;
	private int previousSceneId = -1;
	/**
	 * Updated only when the scene being destroyed reports isReady, whereas previousSceneId records
	 * every destroyed scene.
	 */
	private int lastMainSceneId = -1;

	private AbstractScene scene = null;

	/**
	 * Moves through STOPING, CREATING and RUNNING inside switchScene and to PAUSE in pause; resume
	 * leaves it as is.
	 */
	private SceneState sceneState = SceneState.DESTROYED;
	private GameContext context;


	private void setSceneState(SceneState state)
	{
		this.sceneState = state;
	}

	// dress cloth
	private void dressCloth(Object3D model, String textureToReplace,
			String newTextureName, boolean compact)
	{
		Log.d("Scene3D dress", "dress cloth: " + newTextureName);
		// The old texture is unloaded and a newly loaded file takes its place under the same name,
		// so anything drawn with that name shows the new image; preWarm then uploads textures to
		// the buffer.
		TextureManager tm = TextureManager.getInstance();
		Texture tex = tm.getTexture(textureToReplace);
		tm.unloadTexture(context.getFrameBuffer(), tex);
		tm.replaceTexture(textureToReplace, Res.textures.loadFile(newTextureName, compact));
		tm.preWarm(context.getFrameBuffer());
	}

	private AbstractScene buildScene(int id)
	{
		return sceneFactory.createScene(id);
	}

	/**
	 * Payloads: scene change needs data[0] as an Integer id; texture replacement needs an
	 * Object3D, the old texture name, the new file name and a Boolean compact flag; restart
	 * ignores data; other codes are dropped.
	 */
	private void handleQueuedMessage(int what, Object[] data)
    {
        switch (what)
        {
            case 9445000: // scene change
                switchScene((Integer) data[0]);
                System.gc();
                break;
            case 9445001: // cloth dress
                Assert.assertNotNull(data);
                dressCloth((Object3D) data[0], (String) data[1], (String) data[2],
                        (Boolean) data[3]);
                break;
            case 9445002: // restart scene
                restartScene();
                break;

            default:
                break;
        }
    }
    
    private void buildAndSetScene(int id) {
		long start = System.currentTimeMillis();
		Log.d("scene", "build and set current scene: " + id);
		scene = buildScene(id);
		Log.d("scene", "build scene time: " + (System.currentTimeMillis() - start));
		// recover runs on the new scene before its id is read, and currentSceneId comes from the
		// scene itself rather than from the requested id.
		scene.recover();
		currentSceneId = scene.getSceneId();
		long end = System.currentTimeMillis();
		Log.d("scene", "total init time: " + (end - start));
    }

	private void postMessage(int what, Object[] obj)
	{
		messageQueue.post(what, obj);
	}

	private void checkSceneNotNull()
	{
		if (scene == null) {
			throw new RuntimeException("错误： 当前场景为null");
		}
	}

	private void dispatchQueuedMessages()
	{
		// Handles at most one message per call, and consume runs only after the handler returns.
		if (!messageQueue.hasMessage()) {
			return;
		}

		int what = messageQueue.getWhat();
		Object[] data = messageQueue.getArgs();
		handleQueuedMessage(what, data);
		messageQueue.consume();
	}	
	
	private boolean isSwitching() {
		return switchingScene;
	}
	
	private void destroySceneAndRecordIds() {
		if (scene != null) {
			long start = System.currentTimeMillis();
			Log.d("scene", "destroy scene: " + currentSceneId);
			scene.reset();
			recordSceneIds();
			scene = null;
			System.gc();
			Log.d("scene", "destroy scene time: " + (System.currentTimeMillis() - start) + " ms");
		}
	}
	
	private void restartScene() {
		Logger.info("restart currentScene: " + currentSceneId);
		int sceneId = currentSceneId;
		int previousId = previousSceneId;
		int lastMainId = lastMainSceneId;
		// Clearing the id gets past switchScene's same-id check, forcing a rebuild. Example: on
		// scene 3 after scene 1, switchScene(3) destroys and rebuilds 3, but recordSceneIds sees
		// -1 and sets previousSceneId to -1, so the saved ids are put back afterwards.
		currentSceneId = -1;
		switchScene(sceneId);
		lastMainSceneId = lastMainId;
		previousSceneId = previousId;
	}
	
	private void recordSceneIds() {
		if (scene.isReady()) {
			lastMainSceneId = currentSceneId;
			Log.d("scene", "set last mainSceneId: " + lastMainSceneId);
		}
		previousSceneId = currentSceneId;
	}

	public DefaultSceneManager(SceneFactory sceneFactory, SceneTransition transition)
	{
		this.sceneFactory = sceneFactory;
		this.transition = transition;
	}
	
	@Override
	public void destroyScene() {
		Logger.info("destroy current scene");
		// Unlike destroySceneAndRecordIds, this leaves all scene ids untouched.
		if (scene != null) {
			scene.reset();
			scene = null;
		}
	}

	protected final void switchScene(int sceneId)
	{
		Logger.info("switch scene from " + currentSceneId + " to " + sceneId);
		long start = System.currentTimeMillis();
		if (sceneId == currentSceneId) {
			return;
		}
		
		// The very first scene gets no transition, since no scene is being replaced.
		if (scene != null) {
			Logger.info("show scene switching view");
			showTransition();
			showingTransition = true;
		} 

		switchingScene = true;
		setSceneState(SceneState.STOPING);
		destroySceneAndRecordIds();
		setSceneState(SceneState.CREATING);
		buildAndSetScene(sceneId);
		switchingScene = false;
		setSceneState(SceneState.RUNNING);
		Logger.info("switch scene finish, total time is: " + (System.currentTimeMillis() - start));
		Logger.info("reset delta time!");
		// Timing is reset after the switch so the time spent building is not treated as one
		// frame's delta.
		getContext().getGameController().resetTiming();
	}

	@Override
	public final void resize(int w, int h)
	{
		scene.setRenderTarget(context.getFrameBuffer(), w, h);
	}


	@Override
	public void handleMessage(int what, Object object) {
		// Unlike queued messages, these reach the scene at once and throw a RuntimeException when
		// no scene is set.
		checkSceneNotNull();
		scene.postEvent(what, object);
	}
	
	@Override
	public void handleMessage(int what, Object[] data) {
		checkSceneNotNull();
		scene.postEvents(what, data);
	}
	
	@Override
	public void update(long delta)
	{
		DebugUtil.assertNotNull(scene);
		dispatchQueuedMessages();
		scene.update(delta);

	}

	@Override
	public void setGameContext(GameContext context) {
		DebugUtil.assertNotNull(context);
		this.context = context;
		sceneFactory.setGameContext(context);
	}
	
	@Override
	public void render(World world, FrameBuffer buffer, long delta)
	{
		scene.render(world, buffer, delta);

		// Hiding waits until the new scene has rendered once, so the transition covers the gap
		// before its first frame.
		if (showingTransition) {
			Logger.info("close scene switching view");
			hideTransition();
			showingTransition = false;
		}
	}

	public boolean onTouch(MotionEvent ev) {
		// During a switch every event is reported handled, so none reaches the scene being
		// rebuilt.
		if (isSwitching()) {
			Logger.info("defaultSceneManager: switching scene, disable touch");
			return true;
		}
		// onPickOrCameraTouch is tried first; onTouch runs only if onPickOrCameraTouch does not handle the event.
		if (scene != null && (scene.onPickOrCameraTouch(ev) || scene.onTouch(ev))) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final void pause() {
		if (scene != null) {
			scene.pause();
			setSceneState(SceneState.PAUSE);
		}
	}

	@Override
	public final void resume() {
		if (scene != null) {
			scene.resume();
		}
	}
	
	@Override
	public void preRender() {
		scene.preRender();
	}

	@Override
	public void requestRestart() {
		if (scene == null) {
			Logger.info("no restart currentScene: " + currentSceneId );
			return;
		}
		Logger.info("async restart currentScene: " + currentSceneId );
		// The restart runs on the next update's dispatch, not here; with no scene nothing is
		// queued.
		postMessage(9445002, null);
	}
	
	@Override
	public void recover() {
		messageQueue = new MessageSlot();
		enterFirstScene();
	}

	public void enterFirstScene()
	{
		int first = getContext().getSettings().getFirstSceneId();
		switchScene(first);
		Logger.info("entry first scene: " + first);
	}
	
	public final GameContext getContext() {
		return context;
	}

	
	protected final void hideTransition() {
		if (transition != null) {
			transition.onFirstFrame();
		}
	}
	
	protected final void showTransition() {
		if (transition != null) {
			transition.onSwitchStart();
		}
	}

}
