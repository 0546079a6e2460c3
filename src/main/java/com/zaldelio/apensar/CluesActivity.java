/*
 * Shows the clue shop for the current level, where the player spends coins on one of five clues or
 * asks friends through a social network, and hands the choice back to the calling screen as the
 * activity result. onCreate sets NO_RESULT as the default result, wires one shared click listener
 * to six rows, and reads the level word from the Game singleton at the index SessionManager holds.
 * A paid clue checks the coin balance read when the views load, saves the reduced balance, sets
 * the clue's PlaygroundFragment code as the result and closes through onBackPressed. A clue that
 * cannot apply, or that the player cannot afford, shows a dialog instead and leaves the screen
 * open. Picking a network in the friends dialog sets the result to that button's position in its
 * array.
 */
package com.zaldelio.apensar;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.zaldelio.Manager.SessionManager;
import com.zaldelio.models.ApensarConstants;
import com.zaldelio.models.Game;
import com.zaldelio.models.Level;
import com.zaldelio.utilities.AnalyticsEvents;
import com.zaldelio.utilities.CluesUtilities;
import com.zaldelio.utilities.DialogUtils;
import com.zaldelio.utilities.MiscUtils;

import java.util.Locale;

public class CluesActivity extends Activity {

	/**
	 * Shared singleton; onCreate indexes its levels array with session.getLevelInArray().
	 */
	private Game game = Game.getInstance();
	/**
	 * Set to the picked button's index just before it is passed to setResult, so the starting
	 * value is never returned by the paths shown.
	 */
	private int rrssSelected = 10;
	/**
	 * Network name added to the analytics labels; it stays empty until a network is picked, so a
	 * cancel before any pick logs the label with nothing after it.
	 */
	private String socialSelected = "";
	/**
	 * Assigned in loadViews and matched by identity in the shared listener to decide which clue
	 * was tapped.
	 */
	RelativeLayout askFriends,
				   revealLetter, 
				   revealFirstAndLast, 
				   removeLettersFromKeyboard, 
				   revealVowels, 
				   skipLevels;

	/**
	 * Answer of the current level, lower-cased with the default locale; the reveal checks in
	 * CluesUtilities receive it.
	 */
	private String word;
	/**
	 * Each price is both the minimum balance the listener requires and the amount substractCoins
	 * removes, so changing one constant changes both.
	 */
	private static final int PRICE_REVEAL_LETTER = 30;
	private static final int PRICE_REVEAL_FIRST_LAST = 70;
	private static final int PRICE_REMOVE_LETTERS_FROM_KEYBOARD = 90;
	private static final int PRICE_REVEAL_VOWELS = 120;
	private static final int PRICE_SKIP_LEVEL = 200;
	SessionManager session;
	Resources resources;

	@Override
	protected void onStart() {

		super.onStart();
		AnalyticsEvents.sendScreen(this, "Pantalla de Ayudas");
		// Opens the Flurry session that onStop closes.
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_key));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.clue_screen);
		resources = getResources();
		// Must exist before loadViews, which reads the coin balance from it.
		session = new SessionManager(getApplicationContext());
		// loadViews runs before word is set; the listeners read word only when a row is clicked,
		// after onCreate has returned.
		loadViews();
		initiliazeClicks();
		// The default result NO_RESULT is returned when the screen closes without a clue being
		// bought or a network being picked.
		setResult(PlaygroundFragment.NO_RESULT);

		// If the stored index falls outside the levels array, get throws and the screen does not
		// open.
		Level level = game.getLevelsArray().get(session.getLevelInArray());
		word = level.getWord().toLowerCase(Locale.getDefault());

	}

	@Override
	protected void onStop() {

		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	private void loadViews() {

		// Read once; the anonymous listener captures this value, so every price check uses the
		// balance from when the screen opened. Every purchase closes the screen, so at most one
		// deduction is made per opening.
		int currentCoins = session.getIntCoins();

		askFriends = (RelativeLayout) findViewById(R.id.ly_1);
		revealLetter = (RelativeLayout) findViewById(R.id.ly_2);
		revealFirstAndLast = (RelativeLayout) findViewById(R.id.ly_3);
		removeLettersFromKeyboard = (RelativeLayout) findViewById(R.id.ly_4);
		revealVowels = (RelativeLayout) findViewById(R.id.ly_5);
		skipLevels = (RelativeLayout) findViewById(R.id.ly_6);

		// One listener serves all six rows; the Flurry hint event is logged on every row click,
		// including refused attempts and asking friends.
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {

				FlurryAgent.logEvent(getResources().getString(R.string.flurry_hint_used));
				if (v == askFriends) {

					// Dialog.show returns without waiting, so the rows are unlocked as soon as the
					// dialog opens; the dialog's own buttons decide the result.
					CluesActivity.this.setCluesClickable(false);
					showRRSSDialog();
					CluesActivity.this.setCluesClickable(true);

				} else if (v == revealLetter) {

					CluesActivity.this.setCluesClickable(false);
					// A balance equal to the price is enough: 30 coins buy this clue and leave 0.
					if (currentCoins >= PRICE_REVEAL_LETTER) {

						// The deduction is saved before the result is set and the screen closes,
						// so the coins are gone even if the caller never applies the clue. The code
						// matches the case in substractCoins: 30 coins with 100 held leaves 70.
						session.setCoins(String.valueOf(substractCoins(PlaygroundFragment.REVEAL_LETTER, currentCoins)));
						setResult(PlaygroundFragment.REVEAL_LETTER);
						AnalyticsEvents.sendEvent(CluesActivity.this, R.string.CategoriaAyudas, R.string.ClickAyudas, "Revelar letra");
						onBackPressed();

					} else {

						String mTitle = resources.getString(R.string.get_clue);
						String mText = resources.getString(R.string.insufficient_coins);
						DialogUtils.InsufficientDialog(CluesActivity.this, mTitle, mText).show();
						CluesActivity.this.setCluesClickable(true);
					}

				} else if (v == revealFirstAndLast) {

					CluesActivity.this.setCluesClickable(false);
					// This check runs before the coin check, so a clue that would change nothing
					// costs nothing and shows an explanation instead.
					if (CluesUtilities.firstAndLastLetterRevealed(CluesActivity.this, word)) {

						String myTitle = resources.getString(R.string.unable_to_apply_hint);
						String myText = resources.getString(R.string.first_last_revealed);
						DialogUtils.customDialog(CluesActivity.this, myTitle, myText).show();
						CluesActivity.this.setCluesClickable(true);

					} else {

						if (currentCoins >= PRICE_REVEAL_FIRST_LAST) {

							session.setCoins(String.valueOf(substractCoins(PlaygroundFragment.REVEAL_FIRST_LAST_LETTER, currentCoins)));
							setResult(PlaygroundFragment.REVEAL_FIRST_LAST_LETTER);
							AnalyticsEvents.sendEvent(CluesActivity.this, R.string.CategoriaAyudas, R.string.ClickAyudas, "Revelar primera y ultima letra");
							onBackPressed();

						} else {

							String mTitle = resources.getString(R.string.get_clue);
							String mText = resources.getString(R.string.insufficient_coins);
							DialogUtils.InsufficientDialog(CluesActivity.this, mTitle, mText).show();
							CluesActivity.this.setCluesClickable(true);
						}
					}

				} else if (v == removeLettersFromKeyboard) {

					CluesActivity.this.setCluesClickable(false);
					// Unlike the other checks this one takes no word; it refuses once
					// CluesUtilities reports the keyboard clue as used.
					if (CluesUtilities.keyboardClueUsed(CluesActivity.this)) {

						String myTitle = resources.getString(R.string.unable_to_apply_hint);
						String myText = resources.getString(R.string.unable_to_apply_hint_multiple);
						DialogUtils.customDialog(CluesActivity.this, myTitle, myText).show();
						CluesActivity.this.setCluesClickable(true);

					} else {

						if (currentCoins >= PRICE_REMOVE_LETTERS_FROM_KEYBOARD) {

							session.setCoins(String.valueOf(substractCoins(PlaygroundFragment.REMOVE_LETTERS_FROM_KEYBOARD, currentCoins)));
							setResult(PlaygroundFragment.REMOVE_LETTERS_FROM_KEYBOARD);
							AnalyticsEvents.sendEvent(CluesActivity.this, R.string.CategoriaAyudas, R.string.ClickAyudas, "Quitar letras del teclado");
							onBackPressed();

						} else {

							String mTitle = resources.getString(R.string.get_clue);
							String mText = resources.getString(R.string.insufficient_coins);
							DialogUtils.InsufficientDialog(CluesActivity.this, mTitle, mText).show();
							CluesActivity.this.setCluesClickable(true);
						}
					}

				} else if (v == revealVowels) {

					CluesActivity.this.setCluesClickable(false);
					// Refuses when every vowel of the word is already shown, before any coins are
					// checked.
					if (CluesUtilities.allVowelsShowed(CluesActivity.this, word)) {

						String myTitle = resources.getString(R.string.unable_to_apply_hint);
						String myText = resources.getString(R.string.vowels_already_revealed);
						DialogUtils.customDialog(CluesActivity.this, myTitle, myText).show();
						CluesActivity.this.setCluesClickable(true);

					} else {

						if (currentCoins >= PRICE_REVEAL_VOWELS) {

							session.setCoins(String.valueOf(substractCoins(PlaygroundFragment.REVEAL_VOWELS, currentCoins)));
							setResult(PlaygroundFragment.REVEAL_VOWELS);
							AnalyticsEvents.sendEvent(CluesActivity.this, R.string.CategoriaAyudas, R.string.ClickAyudas, "Revelar todas las vocales");
							onBackPressed();

						} else {

							String mTitle = resources.getString(R.string.get_clue);
							String mText = resources.getString(R.string.insufficient_coins);
							DialogUtils.InsufficientDialog(CluesActivity.this, mTitle, mText).show();
							CluesActivity.this.setCluesClickable(true);
						}
					}

				} else if (v == skipLevels) {

					CluesActivity.this.setCluesClickable(false);
					// With 250 coins the check passes and substractCoins returns 50, which is
					// saved.
					if (currentCoins >= PRICE_SKIP_LEVEL) {

						session.setCoins(String.valueOf(substractCoins(PlaygroundFragment.SKIP_LEVEL, currentCoins)));
						setResult(PlaygroundFragment.SKIP_LEVEL);
						AnalyticsEvents.sendEvent(CluesActivity.this, R.string.CategoriaAyudas, R.string.ClickAyudas, "Saltar nivel");
						onBackPressed();

					} else {

						String mTitle = resources.getString(R.string.get_clue);
						String mText = resources.getString(R.string.insufficient_coins);
						DialogUtils.InsufficientDialog(CluesActivity.this, mTitle, mText).show();
						CluesActivity.this.setCluesClickable(true);
					}
				}
			}
		};

		askFriends.setOnClickListener(listener);
		revealLetter.setOnClickListener(listener);
		revealFirstAndLast.setOnClickListener(listener);
		removeLettersFromKeyboard.setOnClickListener(listener);
		revealVowels.setOnClickListener(listener);
		skipLevels.setOnClickListener(listener);
	}

	/**
	 * false locks every clue row and true unlocks it. Each branch locks the rows first and unlocks
	 * them on every path that keeps the screen open.
	 */
	private void setCluesClickable(boolean clickable) {

		askFriends.setClickable(clickable);
		revealLetter.setClickable(clickable);
		revealFirstAndLast.setClickable(clickable);
		removeLettersFromKeyboard.setClickable(clickable);
		revealVowels.setClickable(clickable);
		skipLevels.setClickable(clickable);
	}

	/**
	 * Returns currentCoins minus the price of the given clue code, for example REVEAL_VOWELS from
	 * 150 gives 30. A code that matches no case returns the balance unchanged. There is no floor
	 * at zero, so callers check the balance first.
	 */
	private int substractCoins(int clueUsed, int currentCoins) {

		switch (clueUsed) {

			case PlaygroundFragment.REVEAL_LETTER:

			/* Reveal 1 letter */
			currentCoins -= PRICE_REVEAL_LETTER;
			break;

			case PlaygroundFragment.REVEAL_FIRST_LAST_LETTER:

			/* Reveal the first and last letter */
			currentCoins -= PRICE_REVEAL_FIRST_LAST;
			break;

			case PlaygroundFragment.REMOVE_LETTERS_FROM_KEYBOARD:

			/* Remove letters from keyboard */
			currentCoins -= PRICE_REMOVE_LETTERS_FROM_KEYBOARD;
			break;

			case PlaygroundFragment.REVEAL_VOWELS:

			/* Reveal all Vowels */
			currentCoins -= PRICE_REVEAL_VOWELS;
			break;

			case PlaygroundFragment.SKIP_LEVEL:

			/* Skip Current Level */
			currentCoins -= PRICE_SKIP_LEVEL;
		}
		return currentCoins;
	}

	private void initiliazeClicks() {

		// Closing here keeps the NO_RESULT set in onCreate, since no clue was bought.
		ImageView exitButton = (ImageView) findViewById(R.id.exit);
		exitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});
	}

	private void showRRSSDialog() {

		// A full-screen translucent dialog drawn over the clue rows.
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.dialog_clue_rrss);
		// Cancel and exit only log and dismiss; the activity stays open and its result is still
		// NO_RESULT.
		OnClickListener exitListener = new OnClickListener() {

			@Override
			public void onClick(View v) {

				AnalyticsEvents.sendEvent(CluesActivity.this, R.string.CategoriaAyudas, R.string.Cancelar, "Preguntar amigos " + socialSelected);
				dialog.dismiss();
			}
		};
		ImageView exit = (ImageView) dialog.findViewById(R.id.exit);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		exit.setOnClickListener(exitListener);
		cancel.setOnClickListener(exitListener);
		ToggleButton facebook = (ToggleButton) dialog.findViewById(R.id.rrss_fb);
		ToggleButton twitter = (ToggleButton) dialog.findViewById(R.id.rrss_twitter);
		ToggleButton whatsapp = (ToggleButton) dialog.findViewById(R.id.rrss_whatsapp);
		ToggleButton instagram = (ToggleButton) dialog.findViewById(R.id.rrss_instagram);
		ToggleButton email = (ToggleButton) dialog.findViewById(R.id.rrss_email);
		ToggleButton mms = (ToggleButton) dialog.findViewById(R.id.rrss_mms);
		// Array order fixes the result codes: facebook 0, twitter 1, whatsapp 2, instagram 3,
		// email 4, mms 5.
		final ToggleButton[] buttons = new ToggleButton[] { facebook, twitter, whatsapp, instagram, email, mms };
		Button accept = (Button) dialog.findViewById(R.id.accept);
		// With accept hidden, tapping a network acts at once.
		accept.setVisibility(View.GONE);
		OnClickListener rrssSelection = new OnClickListener() {

			@Override
			public void onClick(View v) {

				for (int i = 0; i < buttons.length; i++) {
					// Matched by identity; tapping whatsapp gives i = 2, so the activity returns
					// 2.
					if (buttons[i] == v) {
						rrssSelected = i;
						setSocialSelected(i);
						// Marks only the tapped toggle as checked before the dialog is dismissed.
						MiscUtils.deselecOtherButtons(buttons, i);
						dialog.dismiss();
						// The result must be set before onBackPressed finishes the activity, or
						// the caller would get the previous result.
						setResult(rrssSelected);
						AnalyticsEvents.sendEvent(CluesActivity.this, R.string.CategoriaAyudas, R.string.Aceptar, "Preguntar amigos " + socialSelected);
						onBackPressed();
						break;
					}
				}
			}

			// Maps the index to a name through the ApensarConstants values; an index matching no
			// case leaves the previous name in place.
			private void setSocialSelected(int i) {

				switch (i) {

				case ApensarConstants.RRSS_FACEBOOK:

					socialSelected = "facebook";
					break;

				case ApensarConstants.RRSS_TWITTER:

					socialSelected = "twitter";
					break;

				case ApensarConstants.RRSS_WHATSAPP:

					socialSelected = "whatsapp";
					break;

				case ApensarConstants.RRSS_INSTAGRAM:

					socialSelected = "instagram";
					break;

				case ApensarConstants.RRSS_EMAIL:

					socialSelected = "email";
					break;

				case ApensarConstants.RRSS_MMS:

					socialSelected = "mms";
					break;
				}
			}
		};

		for (ToggleButton b : buttons)
			b.setOnClickListener(rrssSelection);
		dialog.show();
	}

	/**
	 * Follows the same flow as showRRSSDialog with a different layout and plain image buttons: no
	 * cancel button, no accept button to hide, and no deselection step.
	 */
	private void showNewRRSSDialog() {

		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.v4_share_dialog);
		OnClickListener exitListener = new OnClickListener() {

			@Override
			public void onClick(View v) {

				AnalyticsEvents.sendEvent(CluesActivity.this, R.string.CategoriaAyudas, R.string.Cancelar, "Preguntar amigos " + socialSelected);
				dialog.dismiss();
			}
		};
		ImageView exit = (ImageView) dialog.findViewById(R.id.exit);
		ImageView facebook = (ImageView) dialog.findViewById(R.id.dialog_facebook);
		ImageView twitter = (ImageView) dialog.findViewById(R.id.dialog_twitter);
		ImageView whatsapp = (ImageView) dialog.findViewById(R.id.dialog_whatsapp);
		ImageView instagram = (ImageView) dialog.findViewById(R.id.dialog_instagram);
		ImageView email = (ImageView) dialog.findViewById(R.id.dialog_email);
		ImageView mms = (ImageView) dialog.findViewById(R.id.dialog_mms);
		// Same order as in showRRSSDialog, so each network returns the same result code from
		// either dialog.
		final ImageView[] buttons = new ImageView[] { facebook, twitter, whatsapp, instagram, email, mms };
		exit.setOnClickListener(exitListener);
		OnClickListener rrssSelection = new OnClickListener() {

			@Override
			public void onClick(View v) {

				for (int i = 0; i < buttons.length; i++) {
					if (buttons[i] == v) {
						rrssSelected = i;
						setSocialSelected(i);
						dialog.dismiss();
						setResult(rrssSelected);
						// Logged after socialSelected is updated, so the label names the network
						// just tapped.
						AnalyticsEvents.sendEvent(CluesActivity.this, R.string.CategoriaAyudas, R.string.Aceptar, "Preguntar amigos " + socialSelected);
						onBackPressed();
						break;
					}
				}
			}

			private void setSocialSelected(int i) {

				switch (i) {

				case ApensarConstants.RRSS_FACEBOOK:

					socialSelected = "facebook";
					break;

				case ApensarConstants.RRSS_TWITTER:

					socialSelected = "twitter";
					break;

				case ApensarConstants.RRSS_WHATSAPP:

					socialSelected = "whatsapp";
					break;

				case ApensarConstants.RRSS_INSTAGRAM:

					socialSelected = "instagram";
					break;

				case ApensarConstants.RRSS_EMAIL:

					socialSelected = "email";
					break;

				case ApensarConstants.RRSS_MMS:

					socialSelected = "mms";
					break;
				}
			}
		};

		for (ImageView b : buttons)
			b.setOnClickListener(rrssSelection);
		dialog.show();
	}

	/**
	 * Every close path, including the system back key, comes through here: super finishes the
	 * activity and delivers whatever result is set, then the exit fades with no enter animation.
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		overridePendingTransition(0, R.anim.fadeout_long);
	}
}
