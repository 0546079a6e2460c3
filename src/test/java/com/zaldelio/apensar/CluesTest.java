/*
 * Plays level 4 (perro) with a chosen coin balance and opens CluesActivity from the level's clue
 * button. The result is fed back by hand through pause, stop, result delivery, restart, start and
 * resume. The tests check each clue's price and effect on the board or keyboard, free refusals,
 * the insufficient-coins dialog, sharing to friends and exact price boundaries.
 */
package com.zaldelio.apensar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zaldelio.Manager.SessionManager;
import com.zaldelio.adapters.KeyboardAdapter;
import com.zaldelio.models.Letter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class CluesTest extends GameTestBase {

	SessionManager session;
	private Intent cluesIntent;

	/** Plays level 4, perro (keyboard r,s,v,d,r,o,p,e,r,j,e,r), with these coins. */
	void playPerro(int coins) {
		startGame();
		session = new SessionManager(activity);
		session.setTutorial(false);
		// Completing three levels and pointing the session at array index 3 and level 4 makes the
		// play button open perro.
		for (int i = 0; i < 3; i++) {
			session.CompleteLevel();
		}
		session.setLevelInArray(3);
		session.setLevel(4);
		session.setCoins(String.valueOf(coins));
		click(R.id.play);
	}

	/** Taps the level's clue button; the level's activity stops while the clues screen shows. */
	CluesActivity openClues() {
		click(R.id.clue);
		// The clue button starts CluesActivity for a result; its intent is kept so deliver can
		// answer that same request.
		cluesIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
		Instrumentation host = new Instrumentation();
		host.callActivityOnPause(activity);
		host.callActivityOnStop(activity);
		return Robolectric.buildActivity(CluesActivity.class, cluesIntent).setup().get();
	}

	/** Delivers the closed clues screen's result to the level and brings the level back. */
	void deliver(CluesActivity clues) {
		assertTrue(clues.isFinishing());
		// Only the result code is passed back, with no data, so the level acts on that code alone.
		shadowOf(activity).receiveResult(cluesIntent, shadowOf(clues).getResultCode(), null);
		Instrumentation host = new Instrumentation();
		host.callActivityOnRestart(activity);
		host.callActivityOnStart(activity);
		host.callActivityOnResume(activity);
		idle();
	}

	private void buy(int row, int coinsLeft) {
		CluesActivity clues = openClues();
		clues.findViewById(row).performClick();
		deliver(clues);
		assertEquals(String.valueOf(coinsLeft), session.getCoins());
		// ly_6 finishes the level, so the level's score view is compared only for the other rows.
		if (row != R.id.ly_6) {
			assertEquals(session.getCoins(), ((TextView) view(R.id.score)).getText().toString());
		}
	}

	/** The answer slots: a fixed letter, or '_' for a slot the player may fill. */
	private String fixed() {
		Adapter answers = ((GridView) view(R.id.answers)).getAdapter();
		String board = "";
		for (int i = 0; i < answers.getCount(); i++) {
			Letter letter = (Letter) answers.getItem(i);
			board += letter.isRemovable() ? '_' : letter.getAnswerLetters();
		}
		return board;
	}

	private String freeKeys() {
		Adapter keys = ((GridView) view(R.id.keyboard)).getAdapter();
		String free = "";
		for (int i = 0; i < keys.getCount(); i++) {
			if (!KeyboardAdapter.getKeyboardStateList()[i]) {
				free += keys.getItem(i);
			}
		}
		return free;
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void eachClueIsPaidAndAppliedInTheLevel() {
		playPerro(1000);
		// Prices traced from 1000: vowels cost 120 (leaving 880), first and last letter 70 (810),
		// one letter 30 (780), keyboard 90 (690) and whole word 200 (490). The final balance is
		// 493, 3 more than 490, once the level is won.
		buy(R.id.ly_5, 880);
		assertEquals("_e__o", fixed());
		buy(R.id.ly_3, 810);
		assertEquals("pe__o", fixed());
		buy(R.id.ly_2, 780);
		// The revealed r may land in either of the two r slots, so both boards pass.
		assertTrue(fixed(), fixed().equals("per_o") || fixed().equals("pe_ro"));
		buy(R.id.ly_4, 690);
		// After the keyboard clue only one r stays free, the letter the last open slot needs.
		assertEquals("r", freeKeys());
		buy(R.id.ly_6, 490 + 3);
		assertTrue(current() instanceof WinFragment);
	}

	@Test
	public void aClueThatWouldChangeNothingIsRefusedForFree() {
		playPerro(1000);
		buy(R.id.ly_5, 880);
		buy(R.id.ly_3, 810);
		// ly_4 costs 90 here, from 810, leaving 720 with the vowel, first-and-last and keyboard
		// clues all used.
		buy(R.id.ly_4, 720);
		CluesActivity clues = openClues();
		// Each pair is a clue row and the message refusing it. The checks below show that none of
		// them closes the screen or spends coins.
		int[][] refusals = { { R.id.ly_3, R.string.first_last_revealed },
				{ R.id.ly_4, R.string.unable_to_apply_hint_multiple }, { R.id.ly_5, R.string.vowels_already_revealed } };
		for (int[] refusal : refusals) {
			clues.findViewById(refusal[0]).performClick();
			assertEquals(clues.getString(refusal[1]), dialogText());
		}
		assertFalse(clues.isFinishing());
		assertEquals("720", session.getCoins());
	}

	@Test
	public void tooFewCoinsShowTheInsufficientDialogWhichOnlyCloses() {
		// 29 is one below the 30 that row ly_2 costs, the cheapest paid clue.
		playPerro(29);
		CluesActivity clues = openClues();
		clues.findViewById(R.id.ly_2).performClick();
		assertEquals(clues.getString(R.string.insufficient_coins), dialogText());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
		// Cleared so the check below proves that accepting the dialog starts no activity.
		shadowOf(clues).clearNextStartedActivities();
		dialog.findViewById(R.id.accept).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(clues).getNextStartedActivity());
		assertFalse(clues.isFinishing());
		assertEquals("29", session.getCoins());
	}

	private Intent askFriendsOn(int network) {
		CluesActivity clues = openClues();
		clues.findViewById(R.id.ly_1).performClick();
		ShadowDialog.getLatestDialog().findViewById(network).performClick();
		deliver(clues);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void askingFriendsSharesTheLevelsPhotosWithTheHintOrOpensTheStore() {
		playPerro(0);
		// The decor view is laid out at 480x800 so the level can be captured as the shared
		// screenshot.
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		// With no Twitter app present, the share falls back to its store page.
		assertEquals("market://details?id=com.twitter.android", askFriendsOn(R.id.rrss_twitter).getDataString());

		ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Registering a launcher activity for WhatsApp makes the share go to it as ACTION_SEND.
		// The share carries the screenshot file and a hint text with the word length and the
		// keyboard letters.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(whatsapp);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(whatsapp, launcher);
		Intent share = askFriendsOn(R.id.rrss_whatsapp);
		File screenshot = new File(Environment.getExternalStorageDirectory(), "screenshot.jpg");
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.whatsapp", share.getPackage());
		assertEquals(Uri.fromFile(screenshot), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(screenshot.length() > 0);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("(5 letras)\nLetras disponibles: RSVDROPERJER"));
	}

	@Test
	public void aBalanceEqualToThePriceBuysTheClueAndOneLessDoesNot() {
		startGame();
		session = new SessionManager(activity);
		int[] rows = { R.id.ly_2, R.id.ly_3, R.id.ly_4, R.id.ly_5, R.id.ly_6 };
		int[] prices = { 30, 70, 90, 120, 200 };
		for (int i = 0; i < rows.length; i++) {
			// Each row is tried one coin below its price and at its price: 29 and 30 for ly_2, up
			// to 199 and 200 for ly_6.
			for (int coins = prices[i] - 1; coins <= prices[i]; coins++) {
				session.setCoins(String.valueOf(coins));
				CluesActivity clues = Robolectric.buildActivity(CluesActivity.class).setup().get();
				clues.findViewById(rows[i]).performClick();
				boolean bought = coins == prices[i];
				assertEquals(bought, clues.isFinishing());
				// A purchase closes the screen with result code 11 plus the row's index (11 for
				// ly_2 up to 15 for ly_6) and leaves 0 coins. A refusal keeps the screen open with
				// code 20 and the balance untouched.
				assertEquals(bought ? 11 + i : 20, shadowOf(clues).getResultCode());
				assertEquals(bought ? "0" : String.valueOf(coins), session.getCoins());
			}
		}
	}
}
