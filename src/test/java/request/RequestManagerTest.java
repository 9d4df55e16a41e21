package request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.flyplay.api.Listeners;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "request")
public class RequestManagerTest {

	@Test
	public void anAdRequestIsRefusedUntilReadyAndWithinTenSecondsOfTheLast() {
		final List<String> answers = new ArrayList<>();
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
		RequestManager.getInstance().requestAd(null, "slot1", callback);
		ServiceInitializer.getInstance().ready = true;
		for (String slot : new String[] { null, "slot2", "slot3", null, "slot4" }) {
			if (slot == null) {
				ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
				continue;
			}
			RequestManager.getInstance().requestAdWithPayload(null, slot, "{\"level\":1}", callback);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Arrays.asList("result -2001", "success slot2", "done", "result -1001", "success slot4", "done"), answers);
	}
}
