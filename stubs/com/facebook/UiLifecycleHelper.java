// Stand-in for the Facebook SDK 3 UiLifecycleHelper: while the screen is resumed its callback
// hears the active session's state changes, and activity results are handed to the active session
// (the login's result). Nothing is cached, so there is no state to save.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

	private final Session.StatusCallback callback;
	private Session listenedSession;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	/**
	 * The SDK helper makes an active session here when none exists; this one leaves it unset.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.addCallback(callback);
			listenedSession = session;
		}
	}

	public void onPause() {
		// A login made while resumed may have made a new session active, so both are left.
		Session session = Session.getActiveSession();
		if (session != null) {
			session.removeCallback(callback);
		}
		if (listenedSession != null) {
			listenedSession.removeCallback(callback);
			listenedSession = null;
		}
	}

	public void onDestroy() {
		onPause();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(requestCode, resultCode);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
