/*
 * Plays gold stages end to end. start seeds saved player data so that stages 1 and 3 to 7 count as
 * won, opens the stage through Races, dismisses the gold guide and runs the countdown. run then
 * advances game time by hand on a helper thread, waiting each frame for the GL thread to drain its
 * event queue. The tests cover coin collection and payout, the four items, pause and control
 * switching, and going on to the next stage.
 */
package com.mimetia.nfc.play.goldrace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;

import com.agrmrm.carrace716.uc.R;
import com.belletra.f3d.components.GameRenderer;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.Model3DComponent;
import com.belletra.f3d.framework.GameSession;
import com.mimetia.nfc.h.ObjectBounds;
import com.mimetia.nfc.main.Races;
import com.mimetia.nfc.play.BuffComponent;
import com.mimetia.nfc.play.ControllerComponent;
import com.mimetia.nfc.play.PrizeComponent;
import com.mimetia.nfc.play.Race;
import com.mimetia.nfc.play.RaceManager;
import com.mimetia.nfc.view2d.Screens;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.mimetia.nfc.view2d.init2d.PlayerDataManager;
import com.mimetia.nfc.view2d.race.RaceHelper;
import com.mimetia.nfc.view2d.selectmap.SelectMap;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GoldRaceTest {

	private Races races;
	private GoldRace race;

	/** Starts a gold stage from SelectMap with stages 1 and 3-7 won, and counts down. */
	private Activity start(int stage, int gallery) {
		Context app = RuntimeEnvironment.getApplication();
		PlayerDataManager.initPlayerData(app);
		// The first record is marked won with ranking 1.
		GameState.maps.get(0).put("ranking", 1);
		for (int id = 3; id <= 7; id++) {
			HashMap<String, Object> r = new HashMap<String, Object>();
			r.put("id", id);
			// Each seeded stage gets a 60000 ms time and ranking 1.
			r.put("time", 60000L);
			r.put("ranking", 1);
			GameState.maps.add(r);
		}
		GameState.galleryIndex = gallery;
		// The seeded records are saved before Races walks the screens from SelectCar.
		PlayerDataManager.savePlayerData(app);
		races = new Races(stage);
		// One frame lets the gold HUD show its guide.
		races.frames(1);
		View guide = races.activity.findViewById(R.id.gold_guide);
		assertEquals(View.VISIBLE, guide.getVisibility());
		guide.performClick();
		races.countdown();
		race = (GoldRace) RaceManager.getCurrentRace();
		return races.activity;
	}

	@After
	public void leave() {
		races.activity.finish();
	}

	/** Runs ms of game time in frames of 33 ms. */
	private void run(final long ms) {
		GameSession session = ReflectionHelpers.callInstanceMethod(races.activity, "getSession");
		final GameRenderer renderer = (GameRenderer) session.getContext().getGameController();
		renderer.setFrameRate(0);
		// The GLSurfaceView's private thread and its event queue, read so that queued touch and
		// sensor events can be waited on.
		final Thread gl = ReflectionHelpers.getField(session.getSurfaceView(), "mGLThread");
		final List<?> events = ReflectionHelpers.getField(gl, "mEventQueue");
		races.onGlThread(new Runnable() {
			public void run() {
				for (long t = 0; t < ms; t += 33) {
					// Backdates lastTime by 33 ms so that each onDrawFrame sees 33 ms pass
					// whatever the wall clock did. For example, run(20000) draws 607 frames (t =
					// 0, 33, …, 19998), about 20031 ms of game time.
					ReflectionHelpers.setField(renderer, "lastTime", System.nanoTime() - 33000000L);
					renderer.onDrawFrame(null);
					// as on Android, the queued events run before the next frame
					while (!events.isEmpty() || gl.getState() != Thread.State.WAITING) {
						Thread.yield();
					}
				}
			}
		});
	}

	private long prize() {
		// The coins the player has collected so far in this race.
		return ((PrizeComponent) race.getTrack().player.getComponent(Component.ComponentType.PRIZE)).prizeValue;
	}

	@Test
	public void collectsCoinsUntilTimeRunsOutThenPaysAndTheStageWaits() {
		Activity a = start(50, 1);
		GoldRaceTrack track = race.getTrack();
		// One road model spans a full road group, within 1 unit.
		assertEquals(track.roadGroupLength, ObjectBounds.getDepth(track.roadModels[0]), 1); // 36 pieces end to end
		int money = GameState.getMoney();
		run(20000);
		// About 20031 ms is still inside the 40000 ms clock that GoldRulesTest shows, so the race
		// is running.
		assertEquals(Race.State.START, race.getState());
		assertTrue(prize() > 0);
		float car = ((Model3DComponent) race.getTrack().player.getComponent(Component.ComponentType.MODEL3D)).getWorldCenter().z;
		assertTrue(car > 9000);
		// The road piece and the next segment lie ahead of the car, so the track keeps extending
		// in front of it.
		assertTrue(race.getTrack().roadModels[1].getTransformedCenter().z > car);
		GoldSegmentSystem segments = ReflectionHelpers.getField(race, "segmentSystem");
		assertTrue(segments.getNextSegment().getOffset().z > car);
		ViewGroup counter = (ViewGroup) a.findViewById(R.id.gold_moeny);
		assertEquals(View.VISIBLE, counter.getVisibility());
		assertTrue(counter.getChildCount() > 0);
		assertNotNull(a.findViewById(R.id.gold_time_four).getBackground());
		// 637 more frames give 21021 ms, 41052 ms in all, which is past the clock, so the race
		// finishes.
		run(21000);
		assertEquals(Race.State.FINISH, race.getState());
		// The stage 50 haul is recorded and also added to money.
		assertEquals(prize(), GameState.lastGetGoldRack50);
		assertEquals(money + prize(), GameState.getMoney());
		a.findViewById(R.id.gold_finish_menu).performClick();
		SelectMap map = Screens.follow(a, SelectMap.class);
		assertTrue(RaceHelper.getRecordTime(50) > 0);
		map.findViewById(R.id.next).performClick();
		// The stage just raced stays locked, so Next starts no activity.
		assertNull(Screens.started(map));
	}

	@Test
	public void usesTheFourItemsWhileOwned() {
		Activity a = start(51, 7);
		// Each item is pressed once and gold_double twice, yet the multiplier ends at 2.
		a.findViewById(R.id.gold_timeadd).performClick();
		a.findViewById(R.id.gold_double).performClick();
		a.findViewById(R.id.gold_nitrogen).performClick();
		a.findViewById(R.id.gold_attrace).performClick();
		a.findViewById(R.id.gold_double).performClick();
		run(1000);
		CountdownSystem countdown = ReflectionHelpers.getField(race, "countdown");
		// 40000 ms plus 40000 ms of extra time, less about 1 s of running, leaves about 79000 ms.
		assertTrue(countdown.getRemainingTime() > 78000);
		assertEquals(2, GoldRace.rewardMultiplier);
		BuffComponent buff = (BuffComponent) race.getTrack().player.getComponent(Component.ComponentType.BUFF);
		// The nitrogen buff still has over 10 s left.
		assertTrue(buff.getBuff().getRemaining() > 10000);
		assertTrue((Boolean) ReflectionHelpers.getField(ReflectionHelpers.getField(race, "rewardSystem"), "ballActive"));
		// All four owned item counts are used up.
		assertEquals(0, GameState.getDouble() + GameState.getAttrace() + GameState.getNitrogen() + GameState.getOverTime());
	}

	@Test
	public void pausesTogglesControlAndShowsTheGuideFirst() {
		Activity a = start(50, 1);
		assertFalse(GameState.goldGuide);
		SensorEventListener sensor = ReflectionHelpers.getField(race, "controlSystem");
		SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		a.findViewById(R.id.game_pause).performClick();
		Screens.started(a);
		assertEquals(Race.State.PAUSE, race.getState());
		// Pausing unregisters the control system's sensor listener, and continuing registers it
		// again.
		assertFalse(shadowOf(sm).hasListener(sensor));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_game_continue).performClick();
		Screens.started(a);
		assertEquals(Race.State.START, race.getState());
		assertTrue(shadowOf(sm).hasListener(sensor));
		a.findViewById(R.id.gold_gravity).performClick();
		run(100);
		// The switch reaches both GameState and the player's ControllerComponent once frames run.
		assertEquals(1, GameState.operationMode);
		assertEquals(1, ((ControllerComponent) race.getTrack().player.getComponent(Component.ComponentType.CONTROLLER)).mode);
	}

	@Test
	public void nextGoesOnToTheFollowingStage() {
		Activity a = start(51, 7);
		// 1243 frames give 41019 ms, past the 40000 ms clock.
		run(41000);
		assertEquals(Race.State.FINISH, race.getState());
		a.findViewById(R.id.gold_finish_next).performClick();
		Screens.started(a);
		races.frames(2);
		// Next after stage 51 moves to map index 9, which is a normal race.
		assertEquals(9, GameState.mapIndex);
		assertEquals(Race.RaceType.NORMAL, RaceManager.getCurrentRace().getRaceType());
	}
}
