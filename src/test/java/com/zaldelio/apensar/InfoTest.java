/*
 * Checks the info screen: its terms, policy and email links, the restore dialog closed by each of
 * its two buttons, and the Facebook logout button, which shows only after a login. opened clicks a
 * view and asserts the action of the activity it started.
 */
package com.zaldelio.apensar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.facebook.Session;
import com.facebook.SessionState;
import com.zaldelio.Manager.SessionManager;
import com.zaldelio.utilities.FacebookUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class InfoTest extends GameTestBase {

	@Test
	public void linksEmailAndRestoreDialog() {
		startGame();
		click(R.id.info);
		// Without a login, the logout button is hidden.
		assertEquals(View.GONE, view(R.id.facebookLogout).getVisibility());
		assertEquals("http://www.game-site.example/terminos.html", opened(R.id.terms, Intent.ACTION_VIEW).getDataString());
		assertEquals("http://www.game-site.example/politica.html", opened(R.id.policy, Intent.ACTION_VIEW).getDataString());
		Intent email = opened(R.id.email, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { activity.getString(R.string.info_email) }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// The restore dialog is opened twice, closed once by each button; either way the info
		// screen stays current.
		for (int button : new int[] { R.id.accept, R.id.cancel }) {
			click(R.id.text_restore);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals(View.VISIBLE, dialog.findViewById(button).getVisibility());
			dialog.findViewById(button).performClick();
			idle();
			assertFalse(dialog.isShowing());
		}
		assertTrue(current() instanceof InfoFragment);
		assertEquals("1,2,5,3,7,4", new SessionManager(activity).getLevelOrder());
	}

	@Test
	public void facebookLogoutClosesTheSession() {
		startGame();
		login(Activity.RESULT_OK);
		click(R.id.info);
		assertEquals(View.VISIBLE, view(R.id.facebookLogout).getVisibility());
		click(R.id.facebookLogout);
		assertFalse(FacebookUtils.isLoggedIn());
		// The active session stays set after logout, but in the CLOSED state.
		assertEquals(SessionState.CLOSED, Session.getActiveSession().getState());
	}

	private Intent opened(int link, String action) {
		click(link);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(action, intent.getAction());
		return intent;
	}
}
