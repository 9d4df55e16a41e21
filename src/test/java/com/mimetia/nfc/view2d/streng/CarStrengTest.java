/*
 * Opens the car upgrade screen from car selection and checks that its store button starts Store.
 * While unpaid, next upgrades nothing and starts no screen. Once paid, next returns to car
 * selection and the upgrade for car 0 is saved.
 */
package com.mimetia.nfc.view2d.streng;

import static com.mimetia.nfc.view2d.Screens.follow;
import static com.mimetia.nfc.view2d.Screens.open;
import static com.mimetia.nfc.view2d.Screens.started;
import static com.mimetia.nfc.view2d.Screens.startedName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.agrmrm.carrace716.uc.R;
import com.flyplay.game.GameGPay;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.mimetia.nfc.view2d.init2d.PlayerDataManager;
import com.mimetia.nfc.view2d.selectcar.SelectCar;
import com.mimetia.nfc.view2d.store.Store;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarStrengTest {

	@Test
	public void upgradesTheCarOnlyWhenPaid() {
		SelectCar sc = open(R.id.menu_select_car, SelectCar.class);
		sc.findViewById(R.id.select_car_streng).performClick();
		CarStreng streng = follow(sc, CarStreng.class);
		streng.findViewById(R.id.store).performClick();
		assertEquals(Store.class.getName(), startedName(streng));
		streng.findViewById(R.id.next).performClick();
		// Unpaid, next starts no screen and the strengths list stays empty.
		assertNull(started(streng));
		assertEquals("[]", GameState.strengths.toString());
		GameGPay.getInstance().setPaidForTest(true);
		// The finally block puts the shared GameGPay back to unpaid even when the assertion fails,
		// so later tests keep the unpaid answer.
		try {
			streng.findViewById(R.id.next).performClick();
			assertEquals(SelectCar.class.getName(), startedName(streng));
		} finally {
			GameGPay.getInstance().setPaidForTest(false);
		}
		// Emptying the list before reloading shows that [0] came from the saved data.
		GameState.strengths = new ArrayList<Integer>();
		PlayerDataManager.initPlayerData(streng);
		assertEquals("[0]", GameState.strengths.toString());
	}
}
