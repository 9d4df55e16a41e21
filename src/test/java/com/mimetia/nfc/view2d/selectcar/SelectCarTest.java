/*
 * Drives the car selection screen from the main menu: paging through cars by swipe, arrows and
 * dots, buying cars with gold, offering the store when gold runs short, and buying after a lost
 * race. GameState.carIndex and GameState.cars are read back to see what each gesture did. The
 * touch tests send raw MotionEvents to the window's decor view, so they go through the window's
 * normal touch dispatch.
 */
package com.mimetia.nfc.view2d.selectcar;

import static com.mimetia.nfc.view2d.Screens.open;
import static com.mimetia.nfc.view2d.Screens.startedName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.agrmrm.carrace716.uc.R;
import com.mimetia.nfc.main.MainActivity;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.mimetia.nfc.view2d.selectmap.SelectMap;
import com.mimetia.nfc.view2d.store.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectCarTest {

	/**
	 * The car pages sit inside the first child of select_car_viewGroup, one child per car in index
	 * order.
	 */
	private static View carImage(SelectCar sc, int car) {
		ViewGroup pages = (ViewGroup) ((ViewGroup) sc.findViewById(R.id.select_car_viewGroup)).getChildAt(0);
		return pages.getChildAt(car).findViewById(R.id.select_car_car_img);
	}

	@Test
	public void browsesBySwipeArrowsAndDots() {
		SelectCar sc = open(R.id.menu_select_car, SelectCar.class);
		int[] at = new int[2];
		carImage(sc, 0).getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		// Sends three events 20 ms apart: down at x + 60, a move to x + 10, and up at x - 40. This
		// 100 px drag to the left is expected to turn to car 1.
		for (int i = 0; i < 3; i++) {
			sc.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i,
					i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
					at[0] + 60 - 50 * i, at[1] + 10, 0));
		}
		assertEquals(1, GameState.carIndex);
		sc.findViewById(R.id.select_car_right).performClick();
		assertEquals(2, GameState.carIndex);
		((ViewGroup) sc.findViewById(R.id.llayout)).getChildAt(3).performClick();
		assertEquals(3, GameState.carIndex);
		sc.findViewById(R.id.select_car_left).performClick();
		assertEquals(2, GameState.carIndex);
		sc.findViewById(R.id.back).performClick();
		assertEquals(MainActivity.class.getName(), startedName(sc));
	}

	@Test
	public void buysATappedCarWithGoldOrAsksToGoToTheStore() {
		SelectCar sc = open(R.id.menu_select_car, SelectCar.class);
		// Car 1 is expected to cost all the gold there is, leaving 0 and adding 1 to the owned
		// list.
		carImage(sc, 1).performClick();
		assertEquals(0, GameState.getMoney());
		assertEquals("[0, 1]", GameState.cars.toString());
		// With no gold left, car 2 is not bought and an alert offers the store instead.
		carImage(sc, 2).performClick();
		assertFalse(GameState.cars.contains(2));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Store.class.getName(), startedName(sc));
		sc.findViewById(R.id.next).performClick();
		assertEquals(SelectMap.class.getName(), startedName(sc));
	}

	/** A swipe to the left from the car's image, in the given number of equal steps. */
	private static void swipe(SelectCar sc, View from, int steps, int step) {
		int[] at = new int[2];
		from.getLocationInWindow(at);
		View window = sc.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// Sends steps + 2 events: a down 20 px right of the image's corner, then steps moves each
		// step px further left, then an up where the last move ended. For steps 2 and step 100
		// that is x + 20, x - 80, x - 180, x - 180.
		for (int i = 0; i <= steps + 1; i++) {
			window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN
					: i <= steps ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, at[0] + 20 - step * Math.min(i, steps), at[1] + 10, 0));
		}
		// Lets work posted by the gesture run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aSlowSwipeTurnsThePageWithoutTappingTheCarItStartedOn() {
		SelectCar sc = open(R.id.menu_select_car, SelectCar.class);
		swipe(sc, carImage(sc, 0), 2, 100); // brings the second car, not yet bought, on screen
		assertEquals(1, GameState.carIndex);
		// Four 8 px steps move 32 px in all, but each single step stays under the touch slop. The
		// test checks that car 1, still not bought, is not bought on release.
		swipe(sc, carImage(sc, 1), 4, 8); // each step shorter than the touch slop
		assertEquals("[0]", GameState.cars.toString());
	}

	@Test
	public void afterALostRaceTheNextCarIsBoughtWithGold() {
		// The first pass through the main menu prepares the app the way Screens.open does. The
		// screen is then closed before it is rebuilt with the from extra.
		open(R.id.menu_select_car, SelectCar.class).finish();
		GameState.carIndex = 0;
		GameState.setMoney(100000);
		// Built with from = "0", carIndex 0 and 100000 gold, the screen is expected to have bought
		// car 2 once the main looper runs.
		Robolectric.buildActivity(SelectCar.class, new Intent().putExtra("from", "0")).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(GameState.cars.contains(2));
	}
}
