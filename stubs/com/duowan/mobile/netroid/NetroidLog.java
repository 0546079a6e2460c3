// Replacement for Netroid's NetroidLog: writes to android.util.Log with the tag "Netroid".
package com.duowan.mobile.netroid;

import android.util.Log;

public class NetroidLog {

	private static final String TAG = "Netroid";

	public static void e(String message) {
		Log.e(TAG, String.valueOf(message));
	}
}
