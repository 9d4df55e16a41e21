/*
 * Plays normal races end to end through the real screens. Each test builds a Races helper, which
 * walks SelectCar and SelectMap into RaceActivity and drives the renderer on its own thread. The
 * test then runs the countdown and draws frames while checking the HUD, the finish panels, the
 * trial-car dialog and the pause dialog. Race state lives in static holders such as GameState and
 * RaceManager, so assertions read it directly after frames run. leave finishes the activity that
 * the test's r opened.
 */
package com.mimetia.nfc.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.agrmrm.carrace716.uc.R;
import com.belletra.f3d.components.GameView;
import com.belletra.f3d.entity.Component.ComponentType;
import com.belletra.f3d.entity.Entity;
import com.belletra.f3d.entity.Model3DComponent;
import com.mimetia.nfc.car.Buff;
import com.mimetia.nfc.config.GameConfig;
import com.mimetia.nfc.loading.LoadingScreen;
import com.mimetia.nfc.play.BuffComponent;
import com.mimetia.nfc.play.EffectComponent;
import com.mimetia.nfc.play.Race;
import com.mimetia.nfc.play.RaceManager;
import com.mimetia.nfc.play.normalrace.LapScoreComponent;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.mimetia.nfc.view2d.race.RaceHelper;
import com.mimetia.nfc.view2d.selectmap.SelectMap;
import com.mimetia.nfc.view2d.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RaceActivityTest {

	/**
	 * The race helper of the running test, assigned first in every test and finished by leave.
	 */
	private Races r;

	@After
	public void leave() {
		r.finish();
	}

	private static LapScoreComponent score(Entity car) {
		// Normal-race cars keep their lap and rank in the SCORE component.
		return (LapScoreComponent) car.getComponent(ComponentType.SCORE);
	}

	private static int bg(View v) {
		// Maps a background back to the drawable resource it was created from, so HUD digits and
		// panels can be compared with R ids. A view without a background gives 0.
		return v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** Runs the UI thread until the view shows, while the finish panel's timer threads sleep. */
	private View await(int id) throws InterruptedException {
		// At most 200 rounds of 50 ms, about 10 s. The view is returned even if it never showed,
		// and the caller's assertion decides.
		for (int i = 0; i < 200 && (r.activity.findViewById(id) == null || !r.activity.findViewById(id).isShown()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return r.activity.findViewById(id);
	}

	@Test
	public void loadsCountsDownRacesThreeLapsByTiltAndFinishesThenGoesOn() throws Exception {
		r = new Races(3);
		assertFalse(GameConfig.quickRace);
		// Races records whether the loading dialog was up while the scene was built, and the next
		// line checks it has since closed.
		assertTrue(r.loadingShownWhileBuilding);
		assertFalse(LoadingScreen.isShowing());
		assertTrue(((ViewGroup) r.activity.findViewById(R.id.woo3d_main)).getChildAt(0) instanceof GameView);
		// Items stay disabled until the countdown has started the race.
		assertFalse(r.activity.findViewById(R.id.itme_1).isEnabled());
		r.countdown();
		assertTrue(r.activity.findViewById(R.id.itme_1).isEnabled());
		int money = GameState.getMoney();
		Race race = RaceManager.getCurrentRace();
		assertEquals("3", race.getRaceData().setup.trackName);
		int lapShown = 0;
		while (race.getState() == Race.State.START) {
			r.drive(30);
			// lapShown advances only when the current-lap digit shows the next number, so digits
			// are counted in order: seeing 1, then 2, then 3 ends at 3, matching the total-laps
			// digit.
			if (bg(r.activity.findViewById(R.id.game_current_group)) == RaceHelper.getNumber25Res(lapShown + 1)) {
				lapShown++;
			}
		}
		assertEquals(3, lapShown);
		assertEquals(RaceHelper.getNumber25Res(3), bg(r.activity.findViewById(R.id.game_total_group)));
		for (int i = 0; i < race.getCarCount(); i++) {
			// Every car, AI included, must have completed at least one lap by the time the player
			// finishes.
			assertTrue(score(race.getCar(i)).getLap() >= 1);
		}
		int rank = score(race.getPlayerEntity()).rank;
		assertEquals(RaceHelper.getNumber72Res(rank), bg(r.activity.findViewById(R.id.game_current_ranking)));
		// Extra frames carry the race from its end into the FINISH state.
		r.frames(40);
		assertEquals(Race.State.FINISH, race.getState());
		View third = await(R.id.finish_bottom);
		assertTrue(third.isShown());
		// A rank of 3 or better shows the win image, and any worse rank shows the lost image.
		assertEquals(rank <= 3 ? R.drawable.finish_win : R.drawable.finish_lost, bg(r.activity.findViewById(R.id.win_lost_img)));
		// Money rises by exactly the stage 3 prize for the player's rank.
		assertEquals(money + RaceHelper.getRankPrize(3, rank), GameState.getMoney());
		assertTrue(RaceHelper.getRecordTime(3) > 0);
		assertEquals(rank, RaceHelper.getRankingOf(3));
		r.activity.findViewById(R.id.finish_third).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		if (rank > 3) { // the AI's moves are random: a loss leads to the upgrade or the car
			assertTrue(r.activity.isFinishing());
			return;
		}
		assertEquals(4, GameState.mapIndex); // next stage for a top-three finish
		// The next stage's race is built over the following frames.
		r.frames(3);
		assertNotSame(race, RaceManager.getCurrentRace());
		assertEquals("4", RaceManager.getCurrentRace().getRaceData().setup.trackName);
	}

	@Test
	public void mapFiveOffersItsTrialCarWhoseTryButtonRacesIt() throws Exception {
		r = new Races(5);
		r.countdown();
		Race race = RaceManager.getCurrentRace();
		while (race.getState() == Race.State.START) {
			r.drive(30);
		}
		r.frames(40);
		String next = score(race.getPlayerEntity()).rank <= 3 ? "6" : "5"; // a loss races the stage again
		await(R.id.finish_bottom);
		// After the finish, the trial-car offer is the most recent dialog.
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(R.drawable.try_car_car2, bg(d.findViewById(R.id.try_car_img)));
		// Opening the offer sets car index 1 and marks that car as already offered.
		assertEquals(1, GameState.carIndex);
		assertTrue(GameState.alreadyTryCar2);
		d.findViewById(R.id.try_car_try_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The tried car's race replaces the finished one once frames run, on the same stage or the
		// next depending on the rank.
		r.frames(3);
		assertNotSame(race, RaceManager.getCurrentRace());
		assertEquals(next, RaceManager.getCurrentRace().getRaceData().setup.trackName);
	}

	@Test
	public void touchSteersAndTheHudsItemsFire() {
		r = new Races(1);
		r.countdown();
		Entity player = RaceManager.getCurrentRace().getPlayerEntity();
		// game_gravity switches the control from tilt (mode 0) to touch (mode 1).
		r.activity.findViewById(R.id.game_gravity).performClick();
		assertEquals(1, GameState.operationMode);
		r.frames(1);
		// A touch at x 100 on the 800-wide surface turns the car towards +x, and one at 700 turns
		// it the other way.
		r.touch(MotionEvent.ACTION_DOWN, 100);
		r.frames(20);
		assertTrue(heading(player) > 0.05f);
		r.touch(MotionEvent.ACTION_UP, 100);
		r.touch(MotionEvent.ACTION_DOWN, 700);
		r.frames(40);
		assertTrue(heading(player) < -0.05f);
		r.touch(MotionEvent.ACTION_UP, 700);
		r.activity.findViewById(R.id.itme_1).performClick();
		r.activity.findViewById(R.id.itme_2).performClick();
		// One click of each item leaves both counts at 2.
		assertEquals(2, GameState.getItemSpeedUp());
		assertEquals(2, GameState.getItemMissile());
		r.frames(1);
		assertTrue(((BuffComponent) player.getComponent(ComponentType.BUFF)).hasBuff(Buff.BuffType.SPEED));
		boolean hit = false;
		// Waits up to 60 frames for any car's explosion effect from the missile.
		for (int f = 0; f < 60 && !hit; f++) {
			r.frames(1);
			for (int i = 0; i < RaceManager.getCurrentRace().getCarCount(); i++) {
				hit |= ((EffectComponent) RaceManager.getCurrentRace().getCar(i).getComponent(ComponentType.EFFECT)).explosionActive;
			}
		}
		assertTrue(hit);
	}

	private static float heading(Entity car) {
		// The x part of the model's forward (z) axis: positive when the car faces towards +x.
		return ((Model3DComponent) car.getComponent(ComponentType.MODEL3D)).getObject3D().getZAxis().x;
	}

	@Test
	public void pauseDialogContinuesRestartsAndExits() {
		r = new Races(1);
		r.countdown();
		Race race = RaceManager.getCurrentRace();
		r.drive(10);
		// Back opens the pause dialog and sets the race to PAUSE.
		r.activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Race.State.PAUSE, race.getState());
		float[] at = Races.position(race.getPlayerEntity());
		r.frames(5);
		// While paused the player's {x, z} position must not move at all (delta 0).
		assertArrayEquals(at, Races.position(race.getPlayerEntity()), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_game_continue).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Race.State.START, race.getState());
		r.frames(5);
		// After continuing, z must change by more than 1 within 5 frames.
		assertNotEquals(at[1], Races.position(race.getPlayerEntity())[1], 1);

		r.activity.findViewById(R.id.game_pause).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// "Again" builds a new race on the same stage, which needs its own countdown.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_game_again).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		r.frames(3);
		assertNotSame(race, RaceManager.getCurrentRace());
		r.countdown();

		r.activity.findViewById(R.id.game_pause).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_game_exit).performClick();
		// Exit starts SelectMap and finishes the race activity.
		assertEquals(SelectMap.class.getName(), Screens.startedName(r.activity));
		assertTrue(r.activity.isFinishing());
	}
}
