// Stand-in for the Crashlytics crash reporter: start() only logs that it started; nothing is
// collected or sent.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

	private static final String TAG = "Crashlytics";

	public static void start(Context context) {
		Log.i(TAG, "Crash reporting stand-in started for " + context.getPackageName());
	}
}
