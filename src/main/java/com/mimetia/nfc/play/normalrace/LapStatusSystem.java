/*
 * Feeds the race HUD with the player's total laps, current lap, rank, speed and elapsed time
 * through GameThreadActions, sending each value only when it differs from the last one sent. Speed
 * and time are also throttled: each needs at least 100 ms of accumulated dt since its own last
 * push. Values come from the player's score and move components and from
 * RankingSystem.elapsedTime, so update is meant to run after RankingSystem.update in the same
 * frame, as NormalRace orders it. onResume sets the remembered values back to -1 so the next
 * update resends them, but totalLapsShown is never cleared, so the total is sent once per
 * instance.
 */
package com.mimetia.nfc.play.normalrace;

import android.content.Context;
import android.widget.Toast;

import com.mimetia.nfc.h.GameThreadActions;
import com.mimetia.nfc.play.Race;
import com.belletra.f3d.debug.DebugUtil;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.entity.Component.ComponentType;
import com.belletra.f3d.entity.MoveComponent;
import com.belletra.f3d.j.BaseGameComponent;

// display 总圈数
// display 当前圈数
// display 速度
// display 时间
// display 排名
public class LapStatusSystem extends BaseGameComponent {

	/**
	 * These references are fetched once in the constructor and only read afterwards; this system
	 * never writes to them.
	 */
	private MoveComponent playerMove;
	private LapScoreComponent playerScore;
	private RankingSystem rankingSystem;

	// 总圈数
	private int totalLaps;
	// 上一次圈数
	private int lastLap = -1;
	// 上一次排名
	private int lastRank = -1;
	// 上一次毫秒数
	private int lastElapsedMs = -1;
	// 上一次速度
	private int lastSpeed = -1;
	// 速度刷新计时
	private long speedTimer = 0;
	// 时间刷新计时
	private long timeTimer = 0;
	// 总圈数是否已显示
	private boolean totalLapsShown;

	/**
	 * The player entity must carry a LapScoreComponent under SCORE and a MoveComponent under MOVE,
	 * or the casts below fail.
	 */
	LapStatusSystem(NormalRace race, RankingSystem ranker) {
		super(race.getContext());
		DebugUtil.assertNotNull(race);
		this.rankingSystem = ranker;

		this.playerScore = (LapScoreComponent) race.getNormalRaceData().player.getComponent(ComponentType.SCORE);
		this.playerMove = (MoveComponent) race.getNormalRaceData().player.getComponent(ComponentType.MOVE);
		this.totalLaps = race.getNormalRaceData().lapCount;
	}

	private void showLapToast() {
		// The lap and lap time are read when the posted runnable runs, not when it is posted. For
		// lap 2 the toast shows getLapTime(1).
		getGameContext().getGameView().post(new Runnable() {
			@Override
			public void run() {
				int currentLap = playerScore.getLap();
				Context context = getGameContext().getAppContext();
				Toast.makeText(
						context,
						"Lap " + currentLap + " Time : "
								+ Race.formatTime(playerScore.getLapTime(currentLap - 1)),
						Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	private void reportElapsed() {
		// lastElapsedMs holds elapsed milliseconds cast to int.
		if (timeTimer < 100 || lastElapsedMs == rankingSystem.elapsedTime) {
			return;
		}
		lastElapsedMs = (int) rankingSystem.elapsedTime;
		GameThreadActions.showTime(lastElapsedMs);
		timeTimer = 0;
	}

	private void reportSpeed() {
		// lastSpeed holds the truncated int, so a fractional speed such as 12.7 never equals it
		// and passes this test every 100 ms.
		if (speedTimer < 100 || lastSpeed == playerMove.speed) {
			return;
		}
		lastSpeed = (int) playerMove.speed;
		// A negative speed is shown as 0.
		if (lastSpeed < 0) {
			lastSpeed = 0;
		}
		GameThreadActions.showSpeed(lastSpeed);
		speedTimer = 0;
	}

	private void reportRank() {
		// Rank has no throttle; every change is pushed and logged in the same frame.
		if (lastRank == playerScore.rank) {
			return;
		}
		lastRank = playerScore.rank;
		GameThreadActions.showRank(lastRank);
		Logger.info("update ranking: " + lastRank);
	}

	private void reportLap() {
		if (lastLap == playerScore.getLap()) {
			return;
		}
		lastLap = playerScore.getLap();
		// Laps at or past totalLaps are not shown here. With totalLaps 3, laps 1 and 2 are shown
		// with a toast, lap 0 is shown without one, and lap 3 sends nothing.
		if (lastLap < totalLaps) {
			GameThreadActions.showLap(lastLap > 0 ? lastLap : 0);
			if (lastLap > 0) {
				showLapToast();
			}
		}
	}

	private void reportTotalLaps() {
		if (totalLapsShown) {
			return;
		}
		GameThreadActions.showTotalLaps(totalLaps);
		totalLapsShown = true;
	}

	public void update(long dt) {
		if (!isEnabled()) {
			return;
		}

		// Both timers accumulate on every enabled frame, whether or not a report is sent.
		speedTimer += dt;
		timeTimer += dt;

		reportTotalLaps();

		reportLap();
		reportRank();
		reportSpeed();
		reportElapsed();
	}

	@Override
	public void onResume() {
		// -1 cannot equal a lap, rank, time or clamped speed, so each of these is resent on the
		// next update.
		lastLap = -1;
		lastRank = -1;
		lastElapsedMs = -1;
		lastSpeed = -1;

		speedTimer = 0;
		timeTimer = 0;
	}
}
