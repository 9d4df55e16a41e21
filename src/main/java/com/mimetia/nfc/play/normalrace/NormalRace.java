/*
 * Runs a normal race on top of Race: initSystems builds the race-specific systems and registers
 * them with systemManager, and update drives them according to the race state. In START every
 * system ticks. In FINISHING only movement, AI, weapons and the finish timer keep running, so cars
 * brake and weapons resolve while ranks and the HUD stop changing. The camera updates in every
 * state. Messages the base class does not handle go to both the weapon system and the movement
 * system.
 */
package com.mimetia.nfc.play.normalrace;

import com.mimetia.nfc.play.CameraSystem;
import com.mimetia.nfc.play.Race;
import com.mimetia.nfc.play.RaceScene;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.belletra.f3d.context.GameContext;
import com.threed.jpct.FrameBuffer;

public class NormalRace extends Race {

	private AccTriggerCollisionSystem accTriggerSystem;

	private WeaponSystem weaponSystem;
	private RaceFinishSystem finishSystem;
	private RaceDebugSystem debugSystem;
	private RankingSystem rankingSystem;
	private LapStatusSystem lapSystem;
	private RaceAiSystem aiSystem;
	private BuffSystem buffSystem;

	private TipArrowSystem tipArrowSystem;

	/** 引导完成标志 */
	private boolean guide = GameState.guide;

	public NormalRace(NormalRaceData data) {
		super(data);
	}

	@Override
	public void update(GameContext context, long dt) {
		// Any other state runs none of the systems below, only the camera.
		switch (getState()) {
		case FINISHING:
			movementSystem.update(dt);
			aiSystem.update(dt);
			weaponSystem.updateWeapons(dt);
			finishSystem.update(dt);
			break;
		case START:
			super.update(context, dt);
			tipArrowSystem.update(dt);
			aiSystem.update(dt);
			accTriggerSystem.tick(dt);
			weaponSystem.updateWeapons(dt);
			buffSystem.update(dt);
			// RankingSystem runs before LapStatusSystem and RaceFinishSystem so that both read
			// this frame's ranks, laps and elapsed time.
			rankingSystem.update(dt);
			lapSystem.update(dt);
			finishSystem.update(dt);
			debugSystem.update(dt);
			break;
		default:
			break;
		}

		cameraSystem.update(dt);
	}

	@Override
	public void drawOverlay(FrameBuffer fb) {
		// Only the debug system draws on the overlay.
		debugSystem.drawOverlay(fb);
	}

	@Override
	public boolean handleMessage(int code, Object[] params) {
		// TODO handle all message
		// 处理除了最基本的操作外的道具消息
		if (super.handleMessage(code, params) == false) {
			// Each unhandled code reaches both systems; each of them picks out the codes it knows.
			weaponSystem.onEvent(code, params);
			movementSystem.handleMessage(code, params);
		}
		// Always reports the message as handled, whether or not any system used it.
		return true;
	}

	@Override
	public RaceType getRaceType() {
		return RaceType.NORMAL;
	}

	@Override
	public boolean isFirstPlay() {
		return guide;
	}

	@Override
	public RaceScene getRaceData() {
		return getNormalRaceData();
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public void stop() {
		super.stop();
		com.belletra.f3d.util.GameContext.camera.onRaceStop();
	}

	@Override
	public void start() {
		super.start();
		// AI is started after the base start has run.
		aiSystem.start();
	}

	@Override
	protected void initSystems() {
		// controlSystem comes from the base setup and is passed to RaceFinishSystem below.
		// rankingSystem must exist before LapStatusSystem and RaceDebugSystem, which take it.
		super.initSystems();

		accTriggerSystem = new AccTriggerCollisionSystem(this);
		
		rankingSystem = new RankingSystem(this);
		lapSystem = new LapStatusSystem(this, rankingSystem);
		debugSystem = new RaceDebugSystem(this, rankingSystem);
		finishSystem = new RaceFinishSystem(this, controlSystem);
		weaponSystem = new WeaponSystem(this);
		aiSystem = new RaceAiSystem(this);
		buffSystem = new BuffSystem(this);

		tipArrowSystem = new TipArrowSystem(this);

		systemManager.add(aiSystem);
		systemManager.add(accTriggerSystem);
		systemManager.add(rankingSystem);
		systemManager.add(lapSystem);
		systemManager.add(finishSystem);
		systemManager.add(debugSystem);
		systemManager.add(weaponSystem);
		systemManager.add(buffSystem);

		systemManager.add(tipArrowSystem);
	}

	public CameraSystem getCameraSystem() {
		return cameraSystem;
	}

	public NormalRaceData getNormalRaceData() {
		// Safe only because the constructor accepts nothing but NormalRaceData.
		return (NormalRaceData) super.getRaceData();
	}
}
