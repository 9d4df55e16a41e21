/*
 * Hosts a race inside a 3D scene. createWorld builds the sky singleton and then starts a race
 * through RaceManager. Update, render, touch and game events are forwarded to the current Race
 * whenever one exists. The sky is drawn in preRender and released at cleanup, and reset destroys
 * the race before the base reset.
 */
package com.mimetia.nfc.g;

import android.opengl.ETC1Util;
import android.view.MotionEvent;

import com.mimetia.nfc.play.Race;
import com.mimetia.nfc.play.RaceManager;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.mimetia.nfc.view2d.race.RaceHelper;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.scene.AbstractScene;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

/**
 * 游戏场景定义
 * 
 */
public class GameScene extends AbstractScene {

	/**
	 * Null before createWorld and after reset; pause and resume call it without a check, so they
	 * need a race to exist.
	 */
	private Race race;

	/**
	 * 构造游戏场景
	 * 
	 * @param stageID
	 *            场景id
	 * @param context
	 *            上下文
	 */
	public GameScene(int stageID, GameContext context) {
		super(stageID, context);
	}

	private void enterRace() {

		int mapIndex = GameState.mapIndex;
		// Example: mapIndex 52 becomes 2 and the gold race receives 3; normal races keep the raw
		// index.
		if (RaceHelper.isSpecialStage(mapIndex)) {
			// 特殊赛道的编号从 50 开始
			mapIndex = mapIndex - 50;
			RaceManager.enterGoldRace(this, mapIndex + 1);
		} else {
			RaceManager.enterNormalRace(this, mapIndex);
		}

		// Keeps the race RaceManager just created so the scene callbacks can reach it.
		this.race = RaceManager.getCurrentRace();

	}

	private void createSky() {

		SkyBox.createSingleton();

		// Asserts that the sky model exists after creation.
		DebugUtil.assertNotNull(SkyBox.getInstance().getSkyModel());
	}

	@Override
	public void reset() {
		if (this.race != null) {
			// The guard skips the destroy when no race exists, so calling reset twice does nothing
			// extra.
			RaceManager.destroyCurrentRace();
			this.race = null;
		}
		super.reset();
	}

	@Override
	public void onEvent(int eventID, Object[] param, World world,
			FrameBuffer fbBuffer) {
		// 系统事件
		super.onEvent(eventID, param, world, fbBuffer);
		// 游戏事件
		if (this.race != null) {
			// The base class handles the event first, then the race receives the same id and
			// params.
			this.race.handleMessage(eventID, param);
		}
	}

	@Override
	protected void initCamera(World world) {

	}

	@Override
	public void render(World world, FrameBuffer fbBuffer, long timeDiff) {

		if (this.race != null) {
			this.race.render(world, fbBuffer, timeDiff);
		}
	}

	@Override
	protected boolean handleTouch(MotionEvent event, World world,
			FrameBuffer fbBuffer) {
		if (race != null) {
			return race.onTouch(event);
		}
		return false;
	}

	@Override
	public void pause() {
		super.pause();
		// The base pause runs before the race pause; resume below runs in the reverse order.
		this.race.pause();
	}

	@Override
	protected void initLights(World world) {
		world.setAmbientLight(240, 230, 240);
	}

	@Override
	protected void onUpdate(World world, FrameBuffer fbBuffer, long timeDiff) {
		if (this.race != null) {
			// Passes the scene's context and the frame time difference to the race.
			this.race.update(this.getContext(), timeDiff);
		}
	}

	@Override
	public void resume() {
		this.race.resume();
		super.resume();
	}

	@Override
	protected void createWorld(World world) {

		// Logs whether ETC1 texture compression is supported on this device.
		Logger.info("etc1 supported: " + ETC1Util.isETC1Supported());

		// The sky must exist before the race and before preRender, since SkyBox.getInstance throws
		// when no instance exists.
		createSky();
		enterRace();
	}

	@Override
	public void preRender() {
		SkyBox.getInstance().renderSky(getWorld(), getFrameBuffer());
	}

	@Override
	protected void onCleanup() {
		super.onCleanup();
		// release clears the singleton, so a later createWorld builds a new one.
		SkyBox.getInstance().release();
	}
}
