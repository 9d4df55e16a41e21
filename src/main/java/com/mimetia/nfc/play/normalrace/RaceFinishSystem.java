/*
 * Watches the player's lap during START and, once it equals lapCount, reports the result to
 * analytics, switches to FINISHING, resets the control system, tells the camera and brakes the
 * player. In FINISHING it counts dt into finishTimer and, at 1000 ms, moves to FINISH, stops the
 * music and shows the result screen. On every update it also brakes each NPC that reaches
 * lapCount, before any state handling. NormalRace calls update in both START and FINISHING.
 */
package com.mimetia.nfc.play.normalrace;

import com.mimetia.nfc.h.GameThreadActions;
import com.mimetia.nfc.play.Race;
import com.mimetia.nfc.play.SensorControlSystem;
import com.mimetia.nfc.thridparty.report.Report;
import com.belletra.f3d.audio.MusicPlayer;
import com.belletra.f3d.debug.DebugLog;
import com.belletra.f3d.entity.Component.ComponentType;
import com.belletra.f3d.entity.MoveComponent;
import com.belletra.f3d.j.BaseGameComponent;
import com.belletra.f3d.util.GameContext;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

/**
 * Moves the race to FINISHING when the player's lap equals raceData.lapCount, the total lap count.
 * After 1000 ms in FINISHING it sets FINISH, stops the music and pauses the game.
 */
public class RaceFinishSystem extends BaseGameComponent {

	private SensorControlSystem controlSystem;
	private NormalRaceData raceData;
	private NormalRace race;
	private LapScoreComponent playerScore;
	private long finishTimer;

	private LapScoreComponent[] npcScores;

	private MoveComponent playerMove;

	private MoveComponent[] npcMoves;

	private String mapName;
	private String firstPlayName;

	RaceFinishSystem(NormalRace race, SensorControlSystem controlSystem) {
		super(race.getContext());
		this.raceData = race.getNormalRaceData();
		this.race = race;
		this.playerMove = ((MoveComponent) race.getNormalRaceData().player //
				.getComponent(ComponentType.MOVE));
		this.playerScore = ((LapScoreComponent) race.getNormalRaceData().player //
				.getComponent(ComponentType.SCORE));
		this.controlSystem = controlSystem;

		// Sized by getCarCount, so npcs must hold at least that many entities.
		this.npcScores = new LapScoreComponent[race.getCarCount()];
		this.npcMoves = new MoveComponent[race.getCarCount()];
		for (int i = 0; i < race.getCarCount(); i++) {
			npcScores[i] = ((LapScoreComponent) race.getNormalRaceData().npcs[i] //
					.getComponent(ComponentType.SCORE));
			npcMoves[i] = ((MoveComponent) race.getNormalRaceData().npcs[i] //
					.getComponent(ComponentType.MOVE));
		}

		this.mapName = Race.formatCurrentRaceTitle();
		// Set only when isFirstPlay() is true at construction. reportResult clears it, so the
		// first-play event is sent at most once.
		if (race.isFirstPlay()) {
			this.firstPlayName = "第一次" + mapName;
		}
	}

	private void updateState(long dt) {
		switch (race.getState()) {
		case START:
			// The test is for equality, so the race ends on the frame the lap count first reaches
			// lapCount.
			if (playerScore.getLap() == raceData.lapCount) {
				endRace();
			}
			break;

		case FINISHING:
			finishTimer += dt;
			// finishTimer is zeroed in endRace. With 16 ms frames the 63rd FINISHING frame reaches
			// 1008 ms and ends the race.
			if (finishTimer >= 1000) {
				race.setState(Race.State.FINISH);
				leaveRace();
			}
			break;
		default:
			break;
		}
	}

	private void endRace() {
		// Reporting runs before the state change, so it sends the rank held at the moment of
		// crossing.
		reportResult();

		race.setState(Race.State.FINISHING);

		controlSystem.onResume();
		GameContext.camera.onRaceFinishing();
		finishTimer = 0;
		// Sets a braking acceleration equal to minus the current speed; for example, a speed of
		// 300 gives -300.
		playerMove.acceleration = -playerMove.speed / 1.0f;
	}

	private void reportResult() {
		Map<String, String> map = new HashMap<String, String>();
		// The event carries the player's rank and the formatted race title.
		map.put("rank", String.valueOf(playerScore.rank));
		map.put("map", mapName);
		//TalkingData上传数据
		TalkingDataGA.onEvent("NormalMap", map);

		//第三方平台上传数据
		if (playerScore.rank <= 3) {
			if (firstPlayName != null) {
				Report.actionReporter.recordFinish(firstPlayName);
			}
			Report.actionReporter.recordFinish(mapName);
		} else {
			if (firstPlayName != null) {
				Report.actionReporter.recordActionWithValue(firstPlayName,
						"比赛排名：" + playerScore.rank);
			}
			Report.actionReporter.recordActionWithValue(mapName, "比赛排名："
					+ playerScore.rank);
		}
		firstPlayName = null;
	}

	private void leaveRace() {
		// Ends the finishing phase: the music stops and the result screen is requested.
		MusicPlayer.getInstance().stop();
		GameThreadActions.showRaceResult();
	}

    private void checkNpcFinish() {
        // As in RankingSystem, the loop runs over the NPCs. The acceleration > 0 test makes
        // each finishing NPC receive the braking value only once.
        for (int i = 0; i< raceData.npcCount; i++){
            if ((npcMoves[i].acceleration > 0)
                    && (npcScores[i].getLap() == raceData.lapCount)){
                npcMoves[i].acceleration = -npcMoves[i].speed/1.0f;
                DebugLog.log("gold", "npc " + i + " finishing");
            }
        }
    }

	public void update(long dt) {
        // NPC braking is checked before the state step, so it keeps running during FINISHING.
        checkNpcFinish();
		updateState(dt);
	}
}
