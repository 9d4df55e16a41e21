/*
 * Sends ad requests through RequestManager in a set order and collects every callback in one list,
 * so the test checks both which requests are answered and in what order. Spacing between requests
 * is driven by Robolectric's clock. ServiceInitializer's ready flag is switched off for one
 * request so that request is refused.
 */
package request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.flyplay.api.Listeners;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * instrumentedPackages has Robolectric instrument the request package's classes as well as
 * Android's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "request")
public class RequestManagerTest {

	@Test
	public void anAdRequestIsAnsweredAndRefusedWithinTenSecondsOfTheLastOrWhenNotReady() {
		final List<String> answers = new ArrayList<>();
		// Records each callback as text: "result" with its code, "success" with its result, and
		// "done".
		Listeners.ResultCallback callback = new Listeners.ResultCallback() {
			@Override
			public void onResult(int code, String msg) {
				answers.add("result " + code);
			}

			@Override
			public void onSuccess(String result) {
				answers.add("success " + result);
			}

			@Override
			public void onDone() {
				answers.add("done");
			}
		};
		Activity activity = Robolectric.setupActivity(Activity.class);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(10)); // the phone's clock is past 10 s; Robolectric's starts near 0
		// The first request is expected to be answered with success and then done once the main
		// looper runs.
		RequestManager.getInstance().requestAd(activity, "banner-7", callback);
		shadowOf(Looper.getMainLooper()).idle();
		// slot2 comes straight after banner-7, inside ten seconds, and is expected to get result
		// -1001. slot3, sent while ready is false, is expected to get result -2001.
		RequestManager.getInstance().requestAdWithPayload(activity, "slot2", "{\"level\":1}", callback);
		ServiceInitializer.getInstance().ready = false;
		RequestManager.getInstance().requestAd(activity, "slot3", callback);
		ServiceInitializer.getInstance().ready = true;
		// Ten more seconds pass before slot4, which is answered the same way as the first request.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
		RequestManager.getInstance().requestAdWithPayload(activity, "slot4", "{\"level\":1}", callback);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("success banner-7", "done", "result -1001", "result -2001", "success slot4", "done"), answers);
	}
}
