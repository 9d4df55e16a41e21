package request;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import ads.sdk.core.text.StringTable;

/**
 * Stand-in for the ad SDK's request service (no registry here serves it). It reaches no ad
 * network: it reads the slot id from the request and answers through the request's Handler with
 * 200012 (the slot id) then 200011, or 200010 with code -1 when the request holds no slot id.
 */
public class ServiceInitializer {

	private static final ServiceInitializer instance = new ServiceInitializer();

	/** The service as the app has started it: ready; only a test's own call clears it. */
	boolean ready = true;

	public static ServiceInitializer getInstance() {
		return instance;
	}

	public boolean isReady() {
		return ready;
	}

	/** args: Integer request code, Activity, String request JSON, Handler for the answers. */
	public void dispatch(Object[] args) {
		Handler handler = (Handler) args[3];
		try {
			String slotId = new JSONObject((String) args[2]).getString(StringTable.get(4));
			handler.obtainMessage(200012, slotId).sendToTarget();
			handler.sendEmptyMessage(200011);
		} catch (JSONException e) {
			handler.obtainMessage(200010, -1, 0, e.getMessage()).sendToTarget();
		}
	}
}
