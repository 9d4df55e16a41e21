/*
 * Each frame it reads the world center of the player and every NPC, checks lap-line crossings
 * against raceData.startPosition, adds dt to elapsedTime, records lap times, updates progress and
 * ranks all racers by progress. Each resulting rank is written into the racer's LapScoreComponent,
 * where LapStatusSystem and RaceFinishSystem read it. In the ranking arrays the player takes the
 * last slot, npcCount, with id racerCount, and NPC i takes slot i with id i + 1. onResume
 * re-enables the system, zeroes the time and resets every score.
 */
package com.mimetia.nfc.play.normalrace;

import com.mimetia.nfc.config.Config;
import com.mimetia.nfc.play.Race;
import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.entity.Component.ComponentType;
import com.belletra.f3d.entity.Model3DComponent;
import com.belletra.f3d.j.BaseGameComponent;
import com.threed.jpct.SimpleVector;

public class RankingSystem extends BaseGameComponent {
	/**
	 * Sum of dt since the last onResume; LapStatusSystem reads it directly in the same package.
	 */
	long elapsedTime;
	private NormalRaceData raceData;
	private LapScoreComponent playerScore;
	private Model3DComponent playerModel;
	private SimpleVector playerPosition;

	private LapScoreComponent[] npcScores;
	private Model3DComponent[] npcModels;
	private SimpleVector[] npcPositions;
	/**
	 * rankOrder holds 1-based racer ids and progress holds the progress at the same slot; both are
	 * rebuilt on every computeRanking call.
	 */
	private int[] rankOrder;
	private float[] progress;

	private String timeText = "00 : 00";
	private int npcCount;
	private int racerCount;

	RankingSystem(NormalRace race) {
		super(race.getContext());
		DebugUtil.assertNotNull(race);
		this.raceData = race.getNormalRaceData();
		DebugUtil.assertNotNull(raceData);
		this.npcCount = raceData.npcCount;
		this.racerCount = npcCount + 1;

		// assume player is always the last racer
		this.playerScore = ((LapScoreComponent) raceData.player //
				.getComponent(ComponentType.SCORE));
		//this最后的名次
		playerScore.rank = racerCount;
		this.playerModel = ((Model3DComponent) raceData.player //
				.getComponent(ComponentType.MODEL3D));

		//npc的数据
		this.npcScores = new LapScoreComponent[npcCount];
		this.npcModels = new Model3DComponent[npcCount];
		this.npcPositions = new SimpleVector[npcCount];
		for (int i = 0; i < npcCount; i++) {
			npcScores[i] = ((LapScoreComponent) race.getNormalRaceData().npcs[i] //
					.getComponent(ComponentType.SCORE));
			npcModels[i] = ((Model3DComponent) race.getNormalRaceData().npcs[i] //
					.getComponent(ComponentType.MODEL3D));
		}

		rankOrder = new int[racerCount];
		progress = new float[racerCount];
	}

	private void addElapsed(long dt) {
		elapsedTime += dt;
		// A negative dt that pushed the total below zero would fail this check.
		DebugUtil.assertTrue(elapsedTime >= 0);

		timeText = Race.formatTime(elapsedTime);
	}

	private void pushProgress() {
		playerScore.updateProgress(playerPosition);
		//设置NPC的数据
		for (int i = 0; i < npcCount; i++) {
			npcScores[i].updateProgress(npcPositions[i]);
		}
	}

	private void pushLapTimes() {
		// Called every frame. The player always records, while NPCs record only when
		// Config.isNpcEnabled().
		playerScore.recordLapTime(elapsedTime);
		if (!Config.isNpcEnabled()) {
			return;
		}
		for (int i = 0; i < npcCount; i++) {
			npcScores[i].recordLapTime(elapsedTime);
		}
	}

	private void checkLapLines() {
		if (Config.isPlayerEnabled()) {
			// Each component compares its racer's position with the start line; the player is
			// checked only when Config.isPlayerEnabled().
			playerScore.checkLapLine(raceData.startPosition, playerPosition);
		}
		if (Config.isNpcEnabled()) {
			for (int i = 0; i < npcCount; i++) {
				npcScores[i].checkLapLine(raceData.startPosition,
						npcPositions[i]);
			}
		}
	}

	private void readPositions() {
		// Must run first in update, because checkLapLines and pushProgress read these positions.
		playerPosition = playerModel.getWorldCenter();
		//获取NPC的位置
		for (int i = 0; i < npcCount; i++) {
			npcPositions[i] = npcModels[i].getWorldCenter();
		}
	}

	private void computeRanking() {
		// determine player/npc position
		// bubble sort
		for (int i = 0; i < npcCount; i++) {
			rankOrder[i] = i + 1;
			progress[i] = npcScores[i].getProgress();
		}
		// 玩家放在最后一位
		progress[npcCount] = playerScore.getProgress();
		rankOrder[npcCount] = racerCount;

		//下面为排序处理
		for (int i = 0; i < npcCount; i++) {
			for (int j = 0; j < npcCount - i; j++) {
				if (progress[j] < progress[j + 1]) {
					float tmp = progress[j];
					progress[j] = progress[j + 1];
					progress[j + 1] = tmp;
					int tmpRank = rankOrder[j];
					rankOrder[j] = rankOrder[j + 1];
					rankOrder[j + 1] = tmpRank;
				}
			}
		}
		//根据进度，设置各个角色的名次
		for (int i = 0; i < racerCount; i++) {
			// An index of npcCount stands for the player; any other index is an NPC slot.
			int index = rankOrder[i] - 1;
			(index == npcCount ? playerScore : npcScores[index]).rank = i + 1;
		}
	}

	public void update(long dt) {
		if (!isEnabled()) {
			return;
		}
//为保存玩家和NPC的数据 
		readPositions();
        //广播 定位
		checkLapLines();
		// Time is added before lap times are recorded, so a recorded time includes the current
		// frame.
		addElapsed(dt);

		pushLapTimes();
		pushProgress();

		computeRanking();
	}

	@Override
	public void onResume() {
		enable();
		timeText = "0:0";
		elapsedTime = 0;
		// Scores are reset together with the time, so lap times recorded after a resume start
		// again from zero.
		playerScore.reset();
		for (LapScoreComponent score : npcScores) {
			score.reset();
		}
	}
}
