// Stand-in for the Flurry analytics agent: sessions and events are written to android.util.Log
// (tag "FlurryAgent") instead of being sent anywhere.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	/**
	 * apiKey is ignored here; the Flurry agent uses it to identify the app.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "Session started: " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "Session ended: " + context.getClass().getSimpleName());
	}

	public static void logEvent(String eventId) {
		Log.i(TAG, "Event: " + eventId);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "Event: " + eventId + " " + parameters);
	}
}
