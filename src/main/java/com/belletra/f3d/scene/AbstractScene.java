/*
 * Base class for a scene that drives a jPCT World and FrameBuffer taken from a GameContext.
 * recover builds the scene through subclass hooks in a fixed order: textures, world, animations,
 * lights, camera, animation setup, then anything else. reset tears it down again. Each update
 * first drains queued events, then calls onUpdate, then advances the animation channels. Touches
 * go to handleTouch. onPickOrCameraTouch adds ray picking, where a touched object stays selected
 * until release, multi-touch or a drag. A ResourceRegistry records the models, textures, groups
 * and auto-reset objects that reset must release.
 */
package com.belletra.f3d.scene;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;

import com.belletra.f3d.animation.AnimationChannels;
import com.belletra.f3d.components.RenderHandler;
import com.belletra.f3d.components.TouchHandler;
import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.message.ArrayMessageQueue;
import com.belletra.f3d.message.MessageQueue;
import com.threed.jpct.Camera;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;
import com.threed.jpct.Light;
import com.threed.jpct.TextureManager;
import com.threed.jpct.Interact2D;

public abstract class AbstractScene implements TouchHandler, RenderHandler {
	private int sceneId = -1;
	
	/**
	 * Posted events wait here until the next update drains them.
	 */
	private MessageQueue eventQueue = new ArrayMessageQueue();
	private boolean needsUpdate = true;
	
	protected GameContext context;
	
	
	private World world;
	private FrameBuffer frameBuffer;
	private ResourceRegistry resourceRegistry;
	private AnimationChannels animationChannels;


	private long readyTime;
	
	/**
	 * world and frameBuffer are cached from the context here. setRenderTarget can later replace
	 * frameBuffer, while getWorld and getFrameBuffer always read the context.
	 */
	protected AbstractScene(int sceneId, GameContext context) {
		DebugUtil.assertNotNull(sceneId);
		DebugUtil.assertNotNull(context);
		
		setGameContext(context);	
		
		this.context = context;
		this.sceneId = sceneId;
		this.world = context.getWorld();
		this.frameBuffer = context.getFrameBuffer();
	}
	
	@Override
	public void resize(int w, int h) {
	}
	
	
	/**
	 * Queues the event and does not run it. processEvents hands it over at the start of the next
	 * update, on the thread that calls update.
	 */
	public final void postEvent(int what, Object message) {
		eventQueue.post(what, message);
	}
	
	
	public final void postEvents(int what, Object[] message) {
		eventQueue.post(what, message);
	}
	
	
	/**
	 * Default ignores events. It receives the context's current world and frame buffer, not the
	 * cached fields.
	 */
	public void onEvent(int what, Object[] message, World world, FrameBuffer frameBuffer) {
	}
	
	/**
	 * Queued events run first so their effects show in this frame's onUpdate; animation updates run
	 * after rendering.
	 */
	@Override
	public final void update(long delta) {
		processEvents();

		onUpdate(world, frameBuffer, delta);
		
		if(needsUpdate) {
			updateAnimations();
		}
	}
	
	private final void updateAnimations() {
		
		// animationChannels is created in recover, so update, pause and resume need recover to
		// have run first.
		animationChannels.updateAll();

	}
	
	protected void initTextures(Context appContext) {
	}
	
	@Override
	public final void setGameContext(GameContext context) {
		this.context = context;// should be first
	}
		
	
	/**
	 * The new buffer is then used by touch handling, picking and onUpdate. resize is called with
	 * the new size.
	 */
	public final void setRenderTarget(FrameBuffer buffer, int width, int height) {
		this.frameBuffer = buffer;
		resize(width, height);
	}
	
	/**
	 * Tracked so that unloadModels releases it during reset.
	 */
	public void addObject(Object3D object3D) {
		// The registry throws if the same instance is already registered or if all 128 model slots
		// are full.
		resourceRegistry.registerModel(object3D);
	}
	
	
	protected abstract void initCamera(World world);
	protected void initAnimations() {}
	protected void setupAnimations() {}
	protected void initOthers(World world, FrameBuffer frameBuffer) {}
	@Override
	public void render(World world, FrameBuffer frameBuffer, long delta) {}
	
	public final void addTexture(String texName) {
		resourceRegistry.registerTexture(texName);
	}
	
	public final void addGroup(String groupName) {
		resourceRegistry.registerGroup(groupName);
	}
	
	/**
	 * Each object goes through addObject. A duplicate or a full registry therefore throws partway,
	 * and the earlier objects stay registered.
	 */
	public void addObjects(Object3D[] object3Ds) {
		for (Object3D object3D : object3Ds)
			addObject(object3D);
	}
	
	protected abstract boolean handleTouch(MotionEvent e, World world, FrameBuffer frameBuffer);
	
	
	@Override
	public final boolean onTouch(MotionEvent e) {
		// Subclasses receive the cached world and frameBuffer fields.
		return handleTouch(e, world, frameBuffer);
	}
	
	protected boolean onObjectClick(Object3D obj, MotionEvent e, World world, FrameBuffer frameBuffer) {
		return false;
	}
	
	@Override
	public void pause() {
		// Delegates to the animation channels, which exist only after recover.
		animationChannels.pauseAll();
	}
	
	/**
	 * Does not reset at once. It queues the object, and releaseResources clears its translation and
	 * rotation on reset.
	 */
	public final void addAutoReset(Object3D object3D) {
		resourceRegistry.registerAutoReset(object3D);
	}
	
	
	protected void initLights(World world) {
		// Sets a mid-grey ambient level, then adds a strong warm light at (-70, 80, 100) and a
		// weak one at (70, 80, 30).
		world.setAmbientLight(155, 155, 155);
		
        Light light1 = new Light(world);
        light1.a(420f);
        light1.setPosition(new SimpleVector(-70, 80, 100));
        light1.setIntensity(245f, 227f, 192f);
        light1.enable();
        
        Light light2 = new Light(world);
        light2.a(350f);
        light2.setPosition(new SimpleVector(70, 80, 30));
        light2.setIntensity(23f, 13f, 22f);
        light2.enable();
	}
	
	protected abstract void onUpdate(World world, FrameBuffer frameBuffer, long delta);
	
	
	/**
	 * The pick target from ACTION_DOWN and where the finger went down. They are set together in
	 * pickObjectAt and cleared together in clearSelection.
	 */
	private Object3D selectedObject;
	private Point touchDownPoint;
	
	/**
	 * Picking runs only when GameConfig.objectPicking is set. A handled pick or selection event
	 * consumes the touch before the camera controller sees it; otherwise the touch goes to
	 * the camera controller held in util.GameContext, if set, and false is returned.
	 */
	public boolean onPickOrCameraTouch(MotionEvent e) {
		// pickObjectAt acts only on ACTION_DOWN, so later move and up events of the same gesture
		// reach handleSelectedEvent.
		if (GameConfig.objectPicking) {
			if (pickObjectAt(e, world, frameBuffer)) {
				Logger.info("selected obj, return");
				return true;
			} else if (handleSelectedEvent(e, world, frameBuffer)) {
				Logger.info("click obj, return");
				return true;
			}
		}

		// This is a static camera controller on the util package's GameContext, not on the scene's
		// context field.
		if (com.belletra.f3d.util.GameContext.camera != null)
			com.belletra.f3d.util.GameContext.camera.onTouch(e, getContext().getTouchData());

		return false;
	}
	
	
	protected boolean onObjectTouch(Object3D obj, MotionEvent e, World world, FrameBuffer frameBuffer) {
		return false;
	}
	
	/**
	 * return true if event is handled, otherwise false;
	 */
	private boolean handleSelectedEvent(MotionEvent e, World world, FrameBuffer frameBuffer) {
		if (selectedObject != null) {
			if (e.getAction() == MotionEvent.ACTION_MOVE) {
				// Allowed drift in pixels. After a down at (100, 100), a move to (111, 100)
				// differs by 11 > 10, so the selection is cleared and the touch falls through to
				// the camera. A move to (108, 105) keeps the selection.
				float marge = 10;
				
				if (Math.abs(e.getX() - touchDownPoint.x) > marge
						|| Math.abs(e.getY() - touchDownPoint.y) > marge) {
					clearSelection();
					return false;
				}
			}
			
			// A second pointer always cancels the selection. A single-pointer ACTION_UP fires
			// onObjectClick, returns its result, and clears the selection either way.
			if (e.getPointerCount() > 1) {
				clearSelection();
				return false;
			} else if (e.getAction() == MotionEvent.ACTION_UP) {
				Logger.info("onclick obj");
				boolean result = onObjectClick(selectedObject, e, world, frameBuffer);
				clearSelection();
				return result;
			}
		}
		
		return false;
	}

	/**
	 * Works only on ACTION_DOWN. The screen point is turned into a normalized world-space
	 * direction and cast from the camera position for up to 10000 units.
	 */
	private boolean pickObjectAt(MotionEvent e, World world, FrameBuffer frameBuffer) {
		DebugUtil.assertNotNull(world);
		DebugUtil.assertNotNull(frameBuffer);
		
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			float x = e.getX();
			float y = e.getY();
			Camera camera = world.getCamera();
			SimpleVector dir = Interact2D.reproject2D3DWS(camera, frameBuffer, (int) x, (int) y).normalize();	
			Object[] res = world.calcMinDistanceAndObject3D(world.getCamera().getPosition(), dir, 10000f);	
			// res[1] holds the nearest hit object, or null when nothing is hit. The selection is
			// stored even when onObjectTouch returns false, so the later up event can still
			// produce a click.
			if (res[1] != null) {
				selectedObject = (Object3D) res[1];
				touchDownPoint = new Point((int) x, (int) y);
				return onObjectTouch((Object3D) res[1], e, world, frameBuffer);
			}
		}
		
		return false;
	}
	
	
	@Override
	public void resume() {
		animationChannels.resumeAll();
	}
	
	protected abstract void createWorld(World world);

	@Override
	public void preRender() {
	}
	
	protected void onObjectDeselected(Object3D obj) {
		
	}
	
	private void clearSelection() {
		// The hook gets the object before the fields are nulled. Both the click path and the
		// cancel path pass through here.
		onObjectDeselected(selectedObject);
		selectedObject = null;
		touchDownPoint = null;
	}
	
	private void processEvents() {
		while(eventQueue.hasMessage()) {
			int what = eventQueue.getWhat();
			Object[] message = eventQueue.getArgs();
			// The head message's id and arguments are read first and then removed from the queue
			// before dispatch.
			eventQueue.consume();
			
			// this event id carries a Runnable to run on the render thread
			if (what == 923766) {
				((Runnable)message[0]).run();
			} else {
				// Every id other than the Runnable one goes to onEvent with the context's live
				// world and frame buffer.
				onEvent(what, message, getContext().getWorld(), getContext().getFrameBuffer());
			}
		}
	}
	
	protected void onCleanup() {
		
	}
	
	
	@Override
	public void recover() {		
		// Each recover creates both of these anew. Resources registered before are released only
		// if reset ran before this call.
		animationChannels = new AnimationChannels();
		resourceRegistry = new ResourceRegistry(getContext());
		
		long start = System.currentTimeMillis();
		
		// init textures
		{
			long textureStart = System.currentTimeMillis();
			
			Log.d("scene", "init textures");
			initTextures(getContext().getAppContext());
			// preWarm runs after initTextures so that it covers the textures the subclass just
			// added. The log that follows reports texture memory in kilobytes.
			TextureManager.getInstance().preWarm(frameBuffer);
			
			System.gc();
			
			Log.d("texture", "after preWarm, texture in vm is: " + TextureManager.getInstance().getMemoryUsage()/1024L + "K bytes");
			Log.d("scene", "init textures time: " + (System.currentTimeMillis() - textureStart));
		}
		
		// init world
		{
			long worldStart = System.currentTimeMillis();
			
			Log.d("scene", "init world");
			// Later hooks such as initAnimations, initCamera and setupAnimations run after this
			// one, so they can use objects that createWorld added.
			createWorld(world);
			Log.d("scene", "init world time: " + (System.currentTimeMillis() - worldStart));
		}
		
		// init animations
		{
			long animationsStart = System.currentTimeMillis();
			
			Log.d("scene", "init animations");
			initAnimations();
			Log.d("scene", "init animations time: " + (System.currentTimeMillis() - animationsStart));
		}
		
		// init lights
		{
			long lightsStart = System.currentTimeMillis();
			
			Log.d("scene", "init lights");
			initLights(world);
			Log.d("scene", "init lights time: " + (System.currentTimeMillis() - lightsStart));
		}
		
		// init camera
		{
			long cameraStart = System.currentTimeMillis();
			
			Log.d("scene", "init camera");
			initCamera(world);
			Log.d("scene", "init caera time: " + (System.currentTimeMillis() - cameraStart));
		}
		
		// setup animations
		{
			long setupStart = System.currentTimeMillis();
			
			Log.d("scene", "setup animations");
			setupAnimations();
			Log.d("scene", "setup animations time: " + (System.currentTimeMillis() - setupStart));
		}
		
		// init others
		{
			long othersStart = System.currentTimeMillis();
			
			Log.d("scene", "init others");
			initOthers(world, frameBuffer);
			Log.d("scene", "init others time: " + (System.currentTimeMillis() - othersStart));
		}
		
		// Set only on the first recover, to 10 ms after it finishes. Later recovers leave it
		// unchanged.
		if (readyTime == 0) {
			readyTime = System.currentTimeMillis() + 10;
		}
	}


	public final GameContext getContext() {
		return context;
	}
	
	
	public final int getSceneId() {
		return sceneId;
	}
	
	
	public boolean isReady() {
		return true;
	}
	
	
	protected void resetAnimations() {
		animationChannels.resetAll();
	}

	
	protected void resetCamera() {
		// Clears and drops the static camera controller, so onPickOrCameraTouch stops forwarding
		// touches until a new one is assigned.
		if (com.belletra.f3d.util.GameContext.camera != null) {
			com.belletra.f3d.util.GameContext.camera.clear();
			com.belletra.f3d.util.GameContext.camera = null;			
		}
		
		Camera camera = world.getCamera();
		camera.setPosition(0.0f, 0.0f, 1.0f);// 相机指向哪个方向
		camera.lookAt(new SimpleVector(0f, 0f, 0f));// 相机指向哪个位置看去
		camera.d(3.1415927f);// 相机旋转
		camera.d();
	}
	
	
	protected void releaseResources() {
		// Auto-reset objects get their transforms cleared before the models and groups are
		// unloaded.
		resourceRegistry.resetObjects();
		resourceRegistry.unloadModels();
	}
	
	
	protected void freeTextures() {
		resourceRegistry.freeTextures();
		
	}
	
	
	protected void clearWorld() {
		world.removeAllObjects();
	}
	
	/**
	 * Teardown order: camera, lights, world objects, animations, textures, then registered models
	 * and groups, and finally the subclass hook. It needs recover to have run, because the
	 * registry and channels are created there.
	 */
	public void reset() {
		resetCamera();
		refreshWorld();
		clearWorld();
		
		resetAnimations();
		freeTextures();
		releaseResources();
		
		onCleanup();
	}
	
	
	private void refreshWorld() {
		world.removeAllLights();
	}
	
	/**
	 * Reads the context on every call, unlike the cached frameBuffer field that setRenderTarget
	 * updates.
	 */
	protected final FrameBuffer getFrameBuffer() {
		return context.getFrameBuffer();
	}
	
	
	protected final World getWorld() {
		return context.getWorld();
	}
}
