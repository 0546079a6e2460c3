/*
 * Turns screen views, numbered dimension values and resource-named events into FlurryAgent events
 * with string parameter maps. The activity argument is used only by sendEvent, to resolve its
 * string resources.
 */
package com.zaldelio.utilities;

import android.app.Activity;
import android.content.res.Resources;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the game's screens and events to FlurryAgent.
 */
public class AnalyticsEvents {

	public static void sendScreen(Activity activity, String screenName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("screen", screenName);
		FlurryAgent.logEvent("Pantalla", params);
	}

	/**
	 * index says what the value is: 1 level won, 2 wrong word, 3 word guessed.
	 */
	public static void sendCustomEvent(Activity activity, int index, String value) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("index", String.valueOf(index));
		params.put("value", value);
		FlurryAgent.logEvent("Dimension", params);
	}

	/**
	 * Both the logged event name and its action come from string resource ids. The label is passed
	 * through as is.
	 */
	public static void sendEvent(Activity activity, int categoryRes, int actionRes, String label) {
		Resources resource = activity.getResources();
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", resource.getString(actionRes));
		params.put("label", label);
		FlurryAgent.logEvent(resource.getString(categoryRes), params);
	}
}
