/*
 * Exercises the home screen's own buttons: the sound toggle and its icon, the share dialog's
 * network entries, the leaderboard notice shown without a Facebook login, the info screen and the
 * coin shop link. share opens the share dialog, taps one entry and returns the next activity
 * started. chosen unwraps the intent inside a chooser. install registers a launcher activity for a
 * package, so the share code sees that app as installed.
 */
package com.zaldelio.apensar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.facebook.widget.WebDialog;
import com.zaldelio.Manager.SessionManager;
import com.zaldelio.utilities.FacebookUtils;
import com.zaldelio.utilities.RRSSUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends GameTestBase {

	@Test
	public void soundButtonTogglesTheSettingAndItsIcon() {
		startGame();
		SessionManager session = new SessionManager(activity);
		click(R.id.sound);
		// The setting starts on, so the first tap turns it off.
		assertFalse(session.getSound());
		assertEquals(R.drawable.main_sound_off, soundIcon());
		click(R.id.sound);
		assertTrue(session.getSound());
		assertEquals(R.drawable.main_sound_on, soundIcon());
	}

	@Test
	public void shareDialogStartsEachNetwork() throws Exception {
		startGame();
		// With the target app not installed, the share entry opens its store page instead.
		assertEquals("market://details?id=com.twitter.android", share(R.id.dialog_twitter).getDataString());
		assertEquals("market://details?id=com.whatsapp", share(R.id.dialog_whatsapp).getDataString());
		install("com.twitter.android");
		install("com.whatsapp");
		// Once installed, each network's share goes through a chooser wrapping an intent aimed at
		// that package.
		assertEquals("com.twitter.android", chosen(share(R.id.dialog_twitter)).getPackage());
		assertEquals("com.whatsapp", chosen(share(R.id.dialog_whatsapp)).getPackage());
		assertEquals("message/rfc822", chosen(share(R.id.dialog_email)).getType());
		// Called directly with a recipient, the email share puts that address first in
		// EXTRA_EMAIL.
		RRSSUtils.shareAppOnEmail(activity, new String[] { "amiga@correo.es" });
		Intent toFriend = chosen(shadowOf(activity).getNextStartedActivity());
		assertEquals("amiga@correo.es", toFriend.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Ayúdame APensar ¿Puedes adivinar la palabra?", toFriend.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(toFriend.getStringExtra(Intent.EXTRA_TEXT).startsWith("Descargué Apensar"));
		Intent mms = share(R.id.dialog_mms);
		assertEquals(Intent.ACTION_VIEW, mms.getAction());
		assertEquals("vnd.android-dir/mms-sms", mms.getType());

		// The first Facebook tap, while logged out, starts a login; returning RESULT_OK logs the
		// player in, so the second tap opens a web dialog instead.
		shadowOf(activity).receiveResult(share(R.id.dialog_facebook), Activity.RESULT_OK, null);
		idle();
		assertTrue(FacebookUtils.isLoggedIn());
		share(R.id.dialog_facebook);
		assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void leaderboardInfoAndCoinShopOpenFromHome() {
		startGame();
		click(R.id.leaders);
		// Without a Facebook login, the leaders button shows a notice dialog instead of opening a
		// board.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.no_fb_leader_board_msg), ((TextView) dialog.findViewById(R.id.text)).getText().toString());
		dialog.findViewById(R.id.accept).performClick();
		assertFalse(dialog.isShowing());

		click(R.id.info);
		assertTrue(current() instanceof InfoFragment);
		click(R.id.button_back);
		assertTrue(current() instanceof HomeFragment);
		click(R.id.text_score);
		assertEquals(BuyCoinsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	private int soundIcon() {
		// Index 1 of the compound drawables is the top one, and the resource it was created from
		// tells which sound icon is set.
		return shadowOf(((TextView) view(R.id.sound)).getCompoundDrawables()[1]).getCreatedFromResId();
	}

	private Intent share(int network) {
		click(R.id.share);
		ShadowDialog.getLatestDialog().findViewById(network).performClick();
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static Intent chosen(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Fails unless the intent is a chooser, then returns the intent it wraps.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private void install(String pkg) throws Exception {
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// A main activity with a MAIN and LAUNCHER filter is what lets the package's launch intent
		// resolve.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
	}
}
