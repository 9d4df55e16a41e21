package com.tendcloud.tenddata;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the TalkingData game analytics SDK (no registry here serves it): it sends nothing and
 * keeps the events it is given in memory, so what the game reports can be seen.
 */
public class TalkingDataGA {

	public static final List<Map.Entry<String, Map<String, Object>>> events =
			Collections.synchronizedList(new ArrayList<Map.Entry<String, Map<String, Object>>>());

	private static String appId;
	private static String channel;

	public static void init(Context context, String appId, String channel) {
		TalkingDataGA.appId = appId;
		TalkingDataGA.channel = channel;
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "unknown" : id;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void onEvent(String eventId, Map values) {
		Map<String, Object> copy = new LinkedHashMap<String, Object>();
		if (values != null) {
			copy.putAll(values);
		}
		events.add(new java.util.AbstractMap.SimpleEntry<String, Map<String, Object>>(eventId, copy));
	}
}
