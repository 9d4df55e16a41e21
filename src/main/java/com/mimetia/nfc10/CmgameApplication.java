/*
 * On process start, installs a crash handler with a reporter as the default handler for uncaught
 * exceptions. It then sets up the ads, analytics and payment SDKs with their app ids.
 */
package com.mimetia.nfc10;

import android.app.Application;

import com.belletra.f3d.debug.CrashHandler;
import com.flyplay.callback.PayCallback;
import com.flyplay.pay.GameGPay;
import com.google.android.gms.ads.MobileAds;
import com.mimetia.nfc.f.CrashReporter;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

public class CmgameApplication extends Application {
	
	/**
	 * Every payment result is ignored, whatever its code and message.
	 */
	private PayCallback payListener = new PayCallback() {
		
		@Override
		public void onResult(int code, String message) {
			
		}
	};
	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler crashHandler = new CrashHandler(this);
		crashHandler.setListener(new CrashReporter());
		// Installed before the SDK setup, so a crash during that setup is also handled.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
		TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", "9Apps");
		// The analytics account id is the device id, marked as anonymous.
		TDGAAccount.setAccount(TalkingDataGA.getDeviceId(this)).setAccountType(TDGAAccount.AccountType.ANONYMOUS);
		GameGPay.getInstance().init(this, "YOUR_PAY_APP_ID", payListener);
	}
}
