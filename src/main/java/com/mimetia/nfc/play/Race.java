/*
 * Base class that drives one race. enter loads the scene data and builds the player systems,
 * messages start and stop the race, and update and render tick those systems each frame. start
 * moves the state from STOP to START, pause and resume swap START and PAUSE, and stop resets every
 * system and returns to STOP; setState can set any state directly. Touch input is ignored until a
 * start message arrives and reaches the controls only in START. dispose detaches the systems and
 * drops the scene data.
 */
package com.mimetia.nfc.play;

import android.view.MotionEvent;

import com.mimetia.nfc.config.GameConfig;
import com.mimetia.nfc.h.GameMessages;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.mimetia.nfc.view2d.race.RaceHelper;
import com.belletra.f3d.context.ContextAware;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.entity.Entity;
import com.belletra.f3d.scene.AbstractScene;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

public abstract class Race implements ContextAware {
	public enum RaceType {
		NORMAL,
		GOLD,
	}

	public enum State {
		STOP,
		START,
		PAUSE,
		FINISHING,
		FINISH
	}
	
	private State state = State.STOP;
	private boolean pauseToggled = false;
	private RaceScene raceData;
	private boolean raceStartRequested;
	protected final SystemList systemManager;
	private FpsReporter fpsReporter;
	protected CarEffectSystem effectSystem;
	protected CarMoveSystem movementSystem;
	protected SensorControlSystem controlSystem;
	private BarCollisionSystem collisionSystem;
	protected CameraSystem cameraSystem;
    private GameContext gameContext;

	public Race(RaceScene data) {
		raceData = data;
		systemManager = new SystemList();
	}

	public static String formatRaceTitle(int track) {
		String raceInfo;
		if (RaceHelper.isSpecialStage(track)) {
			// Gold race numbers start at 50
			track = track - 50 + 1;
			// Special stages are renumbered from 1; for example, track 52 shows as 3. Other tracks
			// keep their number.
			raceInfo = "黄金赛："+ track;
		} else {
			raceInfo = "普通赛: " + track;
		}
		return raceInfo;
	}

	public static String formatTime(long time) {
		// Milliseconds are truncated to whole seconds, so 125000 gives "2 : 5" with unpadded
		// seconds. More than 3600 seconds shows as 59 : 59.
		long t = (long) (time * 0.001);
		if (t > 3600) {
			t = 3599;
		}
		long minutes = t / 60;
		long seconds = t % 60;
		return minutes + " : " + seconds;
	}

	public static String formatCurrentRaceTitle() {
		return formatRaceTitle(GameState.mapIndex);
	}
	
	public void onInit() {	
	}
	
	public final void setState(State state) {
		this.state = state;
	}
	
	@Override
	public final void setGameContext(GameContext context) {
		gameContext = context;
	}

	/**
	 * Requires enter to have run first, since initSystems creates these systems. The camera and
	 * collision systems are not advanced here.
	 */
	public void update(GameContext context, long deltaTime) {
		controlSystem.update(deltaTime);
		movementSystem.update(deltaTime);
		effectSystem.update(deltaTime);
		fpsReporter.tick(deltaTime);
	}

	public void enter(AbstractScene scene) {
        Logger.info("entry race " + raceData.setup.trackName);
		setGameContext(scene.getContext());
		// 加载模型;
		raceData.load(scene);
		
		// 完成系统实例化
        initSystems();
	}

	public void drawOverlay(FrameBuffer buffer) {
	}
	
	public void render(World world, FrameBuffer frameBuffer, long deltaTime) {
		if (GameConfig.isOverlayEnabled()) {
			drawOverlay(frameBuffer);
		}
		effectSystem.render(world, frameBuffer, deltaTime);
	}

	public boolean handleMessage(int msg, Object[] data) {
		switch (msg) {
		case 3300: // start race
			Logger.info("try start race");
			// A start request outside STOP does not restart the race, but it still marks the race
			// as requested so touches are processed.
			if (state == State.STOP) {
				Logger.info("handle msg: race really start!");
				start();
			} else {
				Logger.info("handle msg: race not start, from state: " + state);
			}
			raceStartRequested = true;
			return true;
		case 3402: // finish race
			stop();
			return true;
		case 3504: // switch control mode, data[0]: mode
			// data[0] must be an Integer; anything else throws here.
			int mode = (Integer) data[0];
			controlSystem.setMode(mode);
			return true;
		}
		
		return false;
	}

	public boolean onTouch(MotionEvent event) {
		// Touches are consumed and dropped until the first start message arrives.
		if (!raceStartRequested) {
			return true;
		}
		
		if (getContext().getTouchData().isMultiTouch() && GameConfig.isPauseToggleEnabled()) {
			// Each multi-touch alternates between sending a pause and posting message 3401.
			if (!pauseToggled) {
				GameMessages.sendPause();
				pauseToggled = true;
			} else {
				com.belletra.f3d.util.GameContext.handler.sendEmptyMessage(3401);
				pauseToggled = false;
			}
		}
		
		if (state == State.START) {
			return controlSystem.onTouch(event);
		}

		return false;
	}
	
	public abstract RaceType getRaceType();

	public final Entity getCar(int carId) {
		if (raceData.npcCount <= 0) {
			return null;
		}
		
		// carId must be below npcCount, since there is no bounds check here.
		return raceData.npcs[carId];
	}

	public abstract boolean isFirstPlay();

	public final State getState() {
		return state;
	}

    public final GameContext getContext() {
        return gameContext;
    }

	public final int getCarCount() {
		return raceData.npcCount;
	}
	
	public final Entity getPlayerEntity() {
		DebugUtil.assertNotNull(raceData.player);
		return raceData.player;
	}
	
	public RaceScene getRaceData() {
		return raceData;
	}

	/**
	 * Afterwards raceData is null, so calls such as getCarCount or update fail on this instance.
	 */
	public void dispose() {
		systemManager.detachAll();
		systemManager.clear();
		
		raceData.release();
		raceData = null;
		gameContext = null;
		state = State.STOP;
	}

	/**
	 * Only START and PAUSE swap here; other states are left unchanged. Each system gets its pause
	 * and resume hooks (onPause, onDestroy) either way.
	 */
	public void pause() {
		if (state == State.START) {
			state = State.PAUSE;
		}
		systemManager.pauseAll();
	}

	public void resume() {
		if (state == State.PAUSE) {
			state = State.START;
		}
		systemManager.resumeAll();
	}

	public void stop() {
		systemManager.resetAll();
		setState(State.STOP);
	}

	public void start() {
		controlSystem.startMove();
		movementSystem.recordStartTime();
		state = State.START;
	}

	/**
	 * Creation order matters. BarCollisionSystem needs the CarMoveSystem built just before it, and
	 * every system needs raceData loaded with a player, which getPlayerEntity asserts.
	 */
	protected void initSystems() {
		controlSystem = new SensorControlSystem(getContext().getAppContext(), getPlayerEntity());
		movementSystem = new CarMoveSystem(getPlayerEntity());
		collisionSystem = new BarCollisionSystem(this, movementSystem);
		effectSystem = new CarEffectSystem(this, getContext());
		fpsReporter = new FpsReporter(this);
		cameraSystem = new CameraSystem(this);
		
		systemManager.add(controlSystem);
		systemManager.add(movementSystem);
		systemManager.add(cameraSystem);
		systemManager.add(collisionSystem);
		systemManager.add(effectSystem);
		systemManager.add(fpsReporter);
	}
}
