/*
 * Buys store items with gold, then checks the refusals and the gold left. It also checks that
 * purchases are saved, by zeroing the in-memory gold and reloading the player data.
 */
package com.mimetia.nfc.view2d.store;

import static com.mimetia.nfc.view2d.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.agrmrm.carrace716.uc.R;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.mimetia.nfc.view2d.init2d.PlayerDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	/**
	 * Opens an item's dialog, raises the amount once per plus by pressing its right button, then
	 * confirms.
	 */
	private static void buy(Store store, int item, int pluses) {
		store.findViewById(item).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int i = 0; i < pluses; i++) {
			dialog.findViewById(R.id.store_dialog_right).performClick();
		}
		dialog.findViewById(R.id.store_positiveButton).performClick();
	}

	@Test
	public void buysItemsWithGoldOrRefuses() {
		Store store = open(R.id.menu_store, Store.class);
		// With no gold the purchase is refused, and the speed-up count stays at its starting 3.
		buy(store, R.id.store_one, 0);
		assertEquals("Not Enough Money", ShadowToast.getTextOfLatestToast());
		assertEquals(3, GameState.getItemSpeedUp());
		GameState.setMoney(20000);
		buy(store, R.id.store_one, 0);
		buy(store, R.id.store_three, 1);
		store.findViewById(R.id.store_four).performClick();
		// store_four is clicked without going through a dialog. The looper runs before the 20000
		// gold is expected to be down to 2000.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2000, GameState.getMoney());
		GameState.setMoney(0);
		// Setting gold to 0 and then reloading shows that the 2000 gold, 4 speed-ups and 5 mines
		// came from the saved data.
		PlayerDataManager.initPlayerData(store);
		assertEquals(2000, GameState.getMoney());
		assertEquals(4, GameState.getItemSpeedUp());
		assertEquals(5, GameState.getItemMine());
		store.findViewById(R.id.back).performClick();
		assertTrue(store.isFinishing());
	}
}
