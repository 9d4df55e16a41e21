package com.mimetia.nfc.view2d.selectmap;

import static org.junit.Assert.*;
import static com.mimetia.nfc.view2d.Screens.startedName;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.agrmrm.carrace716.uc.R;
import com.belletra.f3d.audio.SoundPlayer;
import com.flyplay.game.GameGPay;
import com.mimetia.nfc.main.RaceActivity;
import com.mimetia.nfc.play.goldrace.GoldRace;
import com.mimetia.nfc.view2d.Screens;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.mimetia.nfc.view2d.race.RaceHelper;
import com.mimetia.nfc.view2d.selectcar.SelectCar;
import com.mimetia.nfc.view2d.store.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


@RunWith(RobolectricTestRunner.class)
public class SelectMapTest {

	/**
	 * Holds the car selection screen opened by open(). next() taps that screen's next button, so
	 * open() must run first.
	 */
	private SelectCar car;

	/** Main menu, select car; next() then taps next on the owned car 0. */
	private void open() {
		car = Screens.open(R.id.menu_select_car, SelectCar.class);
	}

	private SelectMap next() {
		car.findViewById(R.id.next).performClick();
		return Screens.follow(car, SelectMap.class);
	}

	/**
	 * Calls the cover flow's onFling directly with a horizontal speed of dx. A negative dx moves
	 * on to the next stage, a positive one back to the previous stage.
	 */
	private static void swipe(SelectMap m, int dx) {
		((CoverFlow) m.findViewById(R.id.coverflow)).onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 50, 0),
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300 + dx, 50, 0), dx, 0);
		// Gallery's fling re-posts itself without delay, so the clock is moved by hand (idleFor never ends).
		for (int i = 0; i < 20; i++) {
			// Runs 20 rounds of 20 ms, 400 ms in all, one task each, before idle runs whatever is
			// left.
			SystemClock.sleep(20);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(SelectMap m) {
		CoverFlow cf = (CoverFlow) m.findViewById(R.id.coverflow);
		// Clicks whichever stage the flow has selected, just as an item click on that cover would.
		cf.performItemClick(cf.getSelectedView(), cf.getSelectedItemPosition(), 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int bg(SelectMap m, int id) {
		// Returns the drawable resource id the view's background was made from, so digits and
		// badges can be compared by resource.
		return shadowOf(m.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static boolean shown(SelectMap m, int id) {
		return m.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@After
	public void unpaid() {
		// GameGPay is one shared instance, so without this a paid answer set in one test would
		// carry into the next.
		GameGPay.getInstance().setPaidForTest(false);
	}

	@Test
	public void browsesStagesWithRecordsPrizesLocksAndGoldWait() {
		open();
		// 83000 ms is 1 min 23 s, which shows as the digits 1, 2 and 3 in time slots 2 to 4.
		// Ranking 2 shows the second-place badge.
		RaceHelper.setRecordTime(1, 83000L);
		GameState.maps.get(0).put("ranking", 2);
		SelectMap m = next();
		assertEquals(1, GameState.mapIndex);
		assertFalse(shown(m, R.id.select_map_map_lock));
		assertEquals(R.drawable.select_map_ranking_second, bg(m, R.id.select_map_ranking));
		assertEquals(R.drawable.num_yellow_1, bg(m, R.id.select_map_map_time_2));
		assertEquals(R.drawable.num_yellow_2, bg(m, R.id.select_map_map_time_3));
		assertEquals(R.drawable.num_yellow_3, bg(m, R.id.select_map_map_time_4));
		assertEquals(3, ((ViewGroup) m.findViewById(R.id.select_map_three_money)).getChildCount());
		// The pool is read from SoundPlayer's private field and cleared, so only sounds played by
		// the swipe are counted.
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(SoundPlayer.getInstance(), "soundPool"));
		pool.clearPlayed();
		swipe(m, -200);
		assertTrue(pool.wasResourcePlayed(R.raw.scroller_2d));
		assertEquals(50, GameState.mapIndex);
		// Stage 1 ranked second opens the gold stage, so its question mark is hidden and the gold
		// count is shown.
		assertFalse(shown(m, R.id.select_map_gold_wenhao));
		assertEquals(R.drawable.select_map_can_gold_text, bg(m, R.id.select_map_gold_text));
		assertTrue(shown(m, R.id.gold_num));
		swipe(m, -200);
		assertEquals(3, GameState.mapIndex);
		assertTrue(shown(m, R.id.select_map_map_lock));
		assertFalse(shown(m, R.id.select_map_ranking));
		// A record 1 h 0 min 30 s old leaves 4 h 59 min 30 s of the six hours. This is expected to
		// show 4 and 5 in the second and third countdown slots.
		RaceHelper.setRecordTime(50, System.currentTimeMillis() - 3630000L);
		swipe(m, 200);
		assertEquals(R.drawable.select_map_gold_counddown_text, bg(m, R.id.select_map_gold_text));
		assertEquals(R.drawable.num_35_px_4, bg(m, R.id.map_gold_two));
		assertEquals(R.drawable.num_35_px_5, bg(m, R.id.map_gold_three));
		m.findViewById(R.id.back).performClick();
		assertEquals(SelectCar.class.getName(), startedName(m));
	}

	@Test
	public void lockedStagesOfferTheirDialogsAndAWaitingGoldStageTheTicket() {
		open();
		SelectMap m = next();
		// With no ranking on stage 1 the gold stage is shut, so next opens the notice, which is
		// then dismissed.
		swipe(m, -200);
		assertTrue(shown(m, R.id.select_map_gold_wenhao));
		m.findViewById(R.id.next).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.map_gold_disentry_notive_negative).performClick();
		swipe(m, -200);
		tap(m);
		tap(m);
		// Counting the earlier notice, two dialogs have been shown after the two taps on locked
		// stage 3.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		ShadowDialog.getLatestDialog().findViewById(R.id.map_positiveButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Pay Failed", ShadowToast.getTextOfLatestToast());
		assertEquals(-1L, RaceHelper.getRecordTime(3));
		m.findViewById(R.id.store).performClick();
		assertEquals(Store.class.getName(), startedName(m));
		GameState.maps.get(0).put("ranking", 1);
		// A fresh record on the open gold stage starts its wait, so next starts nothing. Once
		// paying is switched to paid, a tap buys the ticket, starts the race and sets
		// spawnBigGold.
		RaceHelper.setRecordTime(50, System.currentTimeMillis());
		swipe(m, 200);
		m.findViewById(R.id.next).performClick();
		assertNull(Screens.started(m));
		GameGPay.getInstance().setPaidForTest(true);
		GoldRace.spawnBigGold = false;
		tap(m);
		assertEquals(RaceActivity.class.getName(), startedName(m));
		assertTrue(GoldRace.spawnBigGold);
	}

	@Test
	public void nextOnAnOpenStageStartsTheRaceWithTheChosenCar() {
		open();
		SelectMap m = next();
		m.findViewById(R.id.next).performClick();
		Intent race = Screens.started(m);
		assertEquals(RaceActivity.class.getName(), race.getComponent().getClassName());
		// An open stage starts the race with no extras; the chosen map and car are read from
		// GameState.
		assertNull(race.getExtras());
		assertEquals(1, GameState.mapIndex);
		assertEquals(0, GameState.carIndex);
		open();
		// This second trip through the menu ranks stage 1 first, which opens gold stage 50 so that
		// next can start the gold race.
		GameState.maps.get(0).put("ranking", 1);
		m = next();
		swipe(m, -200);
		GoldRace.spawnBigGold = false;
		m.findViewById(R.id.next).performClick();
		assertEquals(RaceActivity.class.getName(), startedName(m));
		assertEquals(50, GameState.mapIndex);
		assertTrue(GoldRace.spawnBigGold);
	}

	@Test
	public void theStateExtraShowsTheNoticeTheUnlockDialogOrTheTicket() {
		open();
		int[] ids = { R.id.map_gold_disentry_notive_negative, 0, R.id.map_positiveButton };
		// state takes only -1 and 1. ids[state + 1] picks the notice's button for -1 and the
		// dialog holding map_positiveButton for 1, so the 0 slot is never read.
		for (int state = -1; state <= 1; state += 2) {
			ActivityController<SelectMap> c = Robolectric.buildActivity(SelectMap.class, new Intent().putExtra("state", state)).setup();
			assertNotNull(ShadowDialog.getLatestDialog().findViewById(ids[state + 1]));
			c.destroy();
		}
		GameGPay.getInstance().setPaidForTest(true);
		// With paying switched to paid, state -2 is expected to go straight to the race.
		SelectMap m = Robolectric.buildActivity(SelectMap.class, new Intent().putExtra("state", -2)).setup().get();
		assertEquals(RaceActivity.class.getName(), startedName(m));
	}

	@Test
	public void theGoldWaitEndsAfterSixHours() {
		open();
		GoldRaceTimer timer = new GoldRaceTimer(car);
		// 21590000 ms is 10 s short of six hours (21600000 ms), so the record is kept. 21601000 ms
		// is 1 s past six hours, so the record is reset to 0.
		RaceHelper.setRecordTime(50, System.currentTimeMillis() - 21590000L);
		timer.refreshGoldTime(50);
		assertNotEquals(0L, RaceHelper.getRecordTime(50));
		RaceHelper.setRecordTime(50, System.currentTimeMillis() - 21601000L);
		timer.refreshGoldTime(50);
		assertEquals(0L, RaceHelper.getRecordTime(50));
	}
}
