/*
 * Checks the app's startup path. The application object must be CmgameApplication, and
 * TDGAAccount.current must already have the ANONYMOUS type before any activity exists. The
 * manifest's launcher intent must then build MainActivity.
 */
package com.mimetia.nfc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;


import com.mimetia.nfc10.CmgameApplication;
import com.tendcloud.tenddata.TDGAAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherOpensTheMainMenuAfterTheApplicationStarted() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(CmgameApplication.class, context.getClass());
		assertEquals(TDGAAccount.AccountType.ANONYMOUS, TDGAAccount.current.accountType);

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher =
				(Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity menu = Robolectric.buildActivity(launcher, launch).setup().get();
		assertEquals(MainActivity.class, menu.getClass());
		// menu_select_car is the entry that Races and the gold tests click through Screens.open to
		// reach car selection, so its absence would break those tests too.
		assertNotNull(menu.findViewById(com.agrmrm.carrace716.uc.R.id.menu_select_car));
	}
}
