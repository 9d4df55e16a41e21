/*
 * Opens Help and About from the main menu and checks, on each, that the store button starts Store
 * and the back button finishes the page.
 */
package com.mimetia.nfc.view2d.help;

import static com.mimetia.nfc.view2d.Screens.open;
import static com.mimetia.nfc.view2d.Screens.startedName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.agrmrm.carrace716.uc.R;
import com.mimetia.nfc.view2d.about.About;
import com.mimetia.nfc.view2d.store.Store;
import com.mimetia.nfc.main.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	@Test
	public void helpAndAboutOpenTheStoreAndGoBack() {
		// Both screens use the same store and back ids, so one loop body checks both of them.
		for (BaseActivity page : new BaseActivity[] { open(R.id.menu_help, Help.class),
				open(R.id.menu_about, About.class) }) {
			page.findViewById(R.id.store).performClick();
			assertEquals(Store.class.getName(), startedName(page));
			page.findViewById(R.id.back).performClick();
			// Back is expected to finish the page rather than start the menu again.
			assertTrue(page.isFinishing());
		}
	}
}
