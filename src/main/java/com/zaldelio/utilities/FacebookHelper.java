package com.zaldelio.utilities;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.facebook.Session;

/**
 * Facebook actions for a screen; for now only logout.
 */
public class FacebookHelper {

	/**
	 * Keeps neither argument. logout works on the active session.
	 */
	public FacebookHelper(Activity activity, Fragment fragment) {
	}

	/**
	 * Closes the active session and clears its token, if there is one.
	 */
	public void logout() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
	}
}
