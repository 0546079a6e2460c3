/*
 * Runs one level of a word-guessing game: four photos, a grid of keyboard letters and a grid of
 * answer slots as long as the hidden word. onCreateView reads the level from the session, builds
 * both adapters and restores saved board state from ClueManager when it still matches this level.
 * Keyboard taps fill the first empty slot, tracked in letterOfWordPointer, and answer taps or a
 * fling erase letters. A full, correct word switches to the "win" fragment. Clue results from
 * CluesActivity, or a clue string stored in the session, place fixed letters or thin the keyboard,
 * and StoringAdapters saves the board on stop, on view destruction and around clue flows.
 */
package com.zaldelio.apensar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldelio.Manager.ClueManager;
import com.zaldelio.Manager.SessionManager;
import com.zaldelio.adapters.AnswerAdapter;
import com.zaldelio.adapters.KeyboardAdapter;
import com.zaldelio.models.ApensarConstants;
import com.zaldelio.models.Game;
import com.zaldelio.models.GameFragment;
import com.zaldelio.models.Letter;
import com.zaldelio.models.Level;
import com.zaldelio.utilities.AnalyticsEvents;
import com.zaldelio.utilities.FacebookUtils;
import com.zaldelio.utilities.ImageLoaderTask;
import com.zaldelio.utilities.MiscUtils;
import com.zaldelio.utilities.NotificationUtils;
import com.zaldelio.utilities.RRSSUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class PlaygroundFragment extends GameFragment {

	/**
	 * Shows the session's coin count and, when tapped, opens the buy-coins screen;
	 * onActivityResult refreshes it from the session.
	 */
	private TextView coins;
	private ImageView fullPhoto;
	private FrameLayout photoContainer;
	private Typeface bold;

	private GridView keyboard = null;
	private GridView answer = null;

	private KeyboardAdapter keyboardAdapter = null;
	private AnswerAdapter answerAdapter = null;

	private GestureDetector gDetector;
	private GestureDetector.OnGestureListener gestureListener;

	private ImageView photo1;
	private ImageView photo2;
	private ImageView photo3;
	private ImageView photo4;

	/**
	 * Index of the first empty answer slot, or WORD_FULL when no slot is empty; recomputed by
	 * setLetterPointer after every change, e.g. "azul" holding a,_,u,_ gives 1.
	 */
	private int letterOfWordPointer = 0;

	/**
	 * Shared game instance whose level list is used when the session is not on the newer save
	 * format.
	 */
	private Game game = Game.getInstance();

	private ViewStub viewStub;

	SessionManager session;

	/**
	 * These defaults are all replaced by loadLevel before any view or adapter reads them.
	 */
	private String levelWord = "azul";
	private String levelKeyboard = "qbcazulitybiun";
	private String levelNum = "1";
	private String levelTemplate = "";
	private String levelPhotoId;
	private String myCoins = "";

	/**
	 * Marks a full answer; any value not below the word length stops the keyboard listener from
	 * typing, and 111 stays above every realistic word length.
	 */
	private static final int WORD_FULL = 111;
	/**
	 * Passed as positionInAnswers to performClickOnKeyboard to mean "use letterOfWordPointer"; a
	 * real slot index is never this large.
	 */
	private static final int USE_LETTER_POINTER = 222;

	// constants for available clues
	public static final int REVEAL_LETTER = 11;
	public static final int REVEAL_FIRST_LAST_LETTER = 12;
	public static final int REMOVE_LETTERS_FROM_KEYBOARD = 13;
	public static final int REVEAL_VOWELS = 14;
	public static final int SKIP_LEVEL = 15;
	/**
	 * Matches no case in onActivityResult, so only the coin refresh, store and save-game steps
	 * run.
	 */
	public static final int NO_RESULT = 20;

	/**
	 * Request code for CluesActivity; the buy-coins screen uses 2012, and onActivityResult tells
	 * the two apart by these values.
	 */
	private static final int CLUES_REQUEST = 10;

	ClueManager clueManager;
	/**
	 * Posts AddSession with a delay; onDestroyView removes the pending post so it cannot run
	 * against a destroyed view.
	 */
	Handler handler;

	/**
	 * Cleared before launching the buy-coins or clues screen or going back, so a second tap cannot
	 * start another transition; onStart and onResume set it again.
	 */
	boolean CanBeCLicked = true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		AnalyticsEvents.sendScreen(activity, "Pantalla de Juego");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.playground_screen, container, false);

		session = new SessionManager(getActivity());
		clueManager = new ClueManager(getActivity());

		handler = new Handler();

		// Order matters: loadLevel fills the level fields that every later step reads, the
		// typeface must exist before loadViews applies it, and the grids found in loadViews must
		// exist before loadAdapters and initializeClicks use them.
		loadLevel();
		loadTypefaces();
		// The template stub is inflated before loadImages and loadViews search the tree, so views
		// from the chosen photo layout are present when they are looked up.
		loadPhotoTemplate(view);
		loadImages(view);
		loadViews(view);
		loadAdapters();
		// Runs after loadAdapters because it pushes stored letters and key states into the
		// adapters just built.
		SettingAdapterData();
		initializeClicks(view);

		if (FacebookUtils.isLoggedIn())
			FacebookUtils.postScoreToFacebook(session.getLevel());

		// flurry event
		FlurryAgent.logEvent(this.getResources().getString(R.string.flurry_played_levels_in_session));

		// remove notifications from status bar
		NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(getActivity());
		mNotificationManager.cancel(NotificationUtils.CLUE_NOTIFICATION_ID);

		return view;
	}

	@Override
	public void onDestroyView() {
		// Removes any delayed AddSession, then saves the board while the adapters still hold this
		// level's state.
		handler.removeCallbacks(AddSession);
		StoringAdapters();
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("PLAYGROUND IS----------------->", "pausing");
	}

	@Override
	public void onStop() {
		// Saving on stop keeps the stored board current when another activity, such as the clues
		// screen, covers this one.
		StoringAdapters();
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
		CanBeCLicked = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		CanBeCLicked = true;
		// A fresh keyboard-click player is created on every resume and is played by the keyboard
		// and answer listeners.
		mediaPlayer = MediaPlayer.create(getActivity(), R.raw.keyboard);
		// An empty clue string means nothing is pending; otherwise loadClues applies it and then
		// clears it.
		if (!session.getClue().equals("")) {
			loadClues();

		}
	}

	private void loadTypefaces() {
		bold = Typeface.createFromAsset(getActivity().getAssets(), "AvenirBlack.ttf");
	}

	private void loadPhotoTemplate(View view) {
		viewStub = (ViewStub) view.findViewById(R.id.stub_import);
		// "1", "2" and "3" pick their photo layout; any other value, including an empty template,
		// falls back to layout 1.
		if (levelTemplate.equals("1"))
			viewStub.setLayoutResource(R.layout.playground_photos_1);
		else if (levelTemplate.equals("2"))
			viewStub.setLayoutResource(R.layout.playground_photos_2);
		else if (levelTemplate.equals("3"))
			viewStub.setLayoutResource(R.layout.playground_photos_3);
		else
			viewStub.setLayoutResource(R.layout.playground_photos_1);
		viewStub.inflate();
	}

	private void loadViews(View view) {
		keyboard = (GridView) view.findViewById(R.id.keyboard);
		answer = (GridView) view.findViewById(R.id.answers);
		photoContainer = (FrameLayout) view.findViewById(R.id.photos);

		view.findViewById(R.id.button_exit).setVisibility(View.GONE);
		view.findViewById(R.id.icon_level_crown).setVisibility(View.GONE);

		TextView levelNumText = (TextView) view.findViewById(R.id.icon_current_level);
		levelNumText.setVisibility(View.VISIBLE);
		levelNumText.setText(String.valueOf(levelNum));
		levelNumText.setTypeface(bold);

		createGestureListener();
		gDetector = new GestureDetector(getActivity(), gestureListener);

		coins = (TextView) view.findViewById(R.id.score);
		coins.setText(myCoins);
		coins.setTypeface(bold);

	}

	private void loadImages(View view) {

		// File names are the level's photo id plus a suffix, e.g. id "37" gives "37_1.jpg" to
		// "37_4.jpg"; the id must also parse as an int, since each loader is given
		// Integer.parseInt of it.
		final String[] imagesToLoad = { levelPhotoId + "_1" + ".jpg", levelPhotoId + "_2" + ".jpg", levelPhotoId + "_3" + ".jpg",
				levelPhotoId + "_4" + ".jpg", };

		photo1 = (ImageView) view.findViewById(R.id.photo1);
		new ImageLoaderTask(getActivity(), photo1, imagesToLoad[0], Integer.parseInt(levelPhotoId)).loadBitmap();

		photo2 = (ImageView) view.findViewById(R.id.photo2);
		new ImageLoaderTask(getActivity(), photo2, imagesToLoad[1], Integer.parseInt(levelPhotoId)).loadBitmap();

		photo3 = (ImageView) view.findViewById(R.id.photo3);
		new ImageLoaderTask(getActivity(), photo3, imagesToLoad[2], Integer.parseInt(levelPhotoId)).loadBitmap();

		photo4 = (ImageView) view.findViewById(R.id.photo4);
		new ImageLoaderTask(getActivity(), photo4, imagesToLoad[3], Integer.parseInt(levelPhotoId)).loadBitmap();

		fullPhoto = (ImageView) view.findViewById(R.id.full_photo);

		// disable sound
		photo1.setSoundEffectsEnabled(false);
		photo2.setSoundEffectsEnabled(false);
		photo3.setSoundEffectsEnabled(false);
		photo4.setSoundEffectsEnabled(false);
		fullPhoto.setSoundEffectsEnabled(false);

		// The full-size overlay covers the thumbnails; tapping it only hides it again.
		fullPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fullPhoto.setVisibility(View.INVISIBLE);
			}
		});

		photo1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each thumbnail reloads its own image into the shared full-size view before
				// showing it, so the overlay always shows the last photo tapped.
				new ImageLoaderTask(getActivity(), fullPhoto, imagesToLoad[0], Integer.parseInt(levelPhotoId)).loadBitmap();
				fullPhoto.setVisibility(View.VISIBLE);

			}
		});

		photo2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ImageLoaderTask(getActivity(), fullPhoto, imagesToLoad[1], Integer.parseInt(levelPhotoId)).loadBitmap();
				fullPhoto.setVisibility(View.VISIBLE);

			}
		});

		photo3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ImageLoaderTask(getActivity(), fullPhoto, imagesToLoad[2], Integer.parseInt(levelPhotoId)).loadBitmap();
				fullPhoto.setVisibility(View.VISIBLE);

			}
		});

		photo4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ImageLoaderTask(getActivity(), fullPhoto, imagesToLoad[3], Integer.parseInt(levelPhotoId)).loadBitmap();
				fullPhoto.setVisibility(View.VISIBLE);

			}
		});

	}

	/**
	 * Each run counts one more session in ClueManager and, once it reports enough sessions, fixes
	 * the word's letter at a random still-removable slot as a clue.
	 */
	Runnable AddSession = new Runnable() {
		public void run() {
			clueManager.addSession();
			if (clueManager.EnoughSessions()) {
				int PositionInAnswers = getRandomPositionForClueLetter();
				performClickOnKeyboardClue(PositionInAnswers, true);
			}
		}
	};

	private void CheckTimeCLues() {

		// When the clue manager is on this level it either moves straight to the win screen or
		// schedules AddSession in 20000 ms (20 s); otherwise it resets, binds itself to the
		// session's level and checks again.
		if (clueManager.TheCorrectlevel()) {
			if (clueManager.ShouldWeMoveOn()) {
				parent.switchFragment("win", "playground", null);
			} else {
				handler.postDelayed(AddSession, 20000);
			}
		} else {
			clueManager.Reset();
			clueManager.setCLueLevel(session.getLevel());
			CheckTimeCLues();
		}
	}

	@SuppressLint("NewApi")
	private void loadAdapters() {

		// The adapter is given both the keyboard letters and the word; keys are addressed by
		// index, so repeated letters count as separate keys.
		keyboardAdapter = new KeyboardAdapter(getActivity(), levelKeyboard.toCharArray(), false, levelWord.toCharArray());
		keyboard.setAdapter(keyboardAdapter);

		answerAdapter = new AnswerAdapter(getActivity(), levelWord.length(), levelWord.toCharArray());
		// The answer grid is sized to one column per letter, e.g. a 4-letter word with a 40 px
		// column dimension gives a 160 px wide grid with 4 columns.
		float width = getActivity().getResources().getDimension(R.dimen.answer_column_width) * levelWord.length();
		answer.getLayoutParams().width = (int) width;
		answer.setNumColumns(levelWord.length());
		answer.setAdapter(answerAdapter);

	}

	private void StoringAdapters() {

		final Gson gson = new Gson();
		// Key states and answer letters are read through the adapters' static accessors, not the
		// instances, and serialised to JSON with Gson.
		final String booleans = gson.toJson(KeyboardAdapter.getKeyboardStateList(), new TypeToken<boolean[]>() {
		}.getType());
		final String letters = gson.toJson(AnswerAdapter.getLetters(), new TypeToken<Letter[]>() {
		}.getType());

		// The level number and word are stored with the board so IsClueValid can later reject
		// state saved for a different level.
		clueManager.storeAdapterInfo(booleans, letters, session.getLevel(), levelWord);

	}

	private void SettingAdapterData() {

		// Stored state is applied only when it belongs to this level and agrees with the word;
		// otherwise the clue manager is reset so stale state is dropped.
		if (IsClueValid()) {
			SetAnswerAdapterData();
			SetKeyboardAdapterData();
			setLetterPointer();
			checkIfWordFull();
		} else {
			clueManager.Reset();
		}
	}

	private void SetAnswerAdapterData() {
		// Letters come from ClueManager sized to the word length, so the slot count matches the
		// answer grid.
		final Letter[] Letterlist = clueManager.getLettersList(levelWord.length());
		answerAdapter.setLetters(Letterlist);
		answerAdapter.notifyDataSetChanged();
	}

	private boolean IsClueValid() {
		boolean result = false;
		final Letter[] Letterlist = clueManager.getLettersList(levelWord.length());
		final char[] wordlist = levelWord.toCharArray();

		// The stored word must be empty or equal to this word, and the stored level must equal the
		// session level; state from any other level returns false.
		if ((clueManager.getClueWord().equals("") || levelWord.equals(clueManager.getClueWord())) && clueManager.getClueClevel() == session.getLevel()) {
			int length = Letterlist.length;
			if (length < 1)
				return false;
			if (length != levelWord.length())
				return false;
			if (length > 1 || length == levelWord.length())
				for (int i = 0; i < length; i++) {
					// Only fixed clue letters (not removable) are checked against the word at the
					// same index, e.g. for "azul" a fixed 'z' at index 1 passes while a fixed 'x'
					// there rejects the whole state; player letters may be wrong.
					if (!Letterlist[i].isRemovable()) {
						if (Letterlist[i].getAnswerLetters() != wordlist[i])
							return false;
					}
				}
			result = true;
		}
		return result;
	}

	private void SetKeyboardAdapterData() {
		final boolean[] keyboardstatelist = clueManager.getKeyboardStateList(levelKeyboard.toCharArray().length);
		int length = keyboardstatelist.length;
		// A stored list of length 0 or 1 is ignored and the keyboard keeps the state it was built
		// with.
		if (length > 1) {
			keyboardAdapter.setKeyboardStateList(keyboardstatelist);
			keyboardAdapter.notifyDataSetChanged();
		}
	}

	private void initializeClicks(View view) {

		final AdapterView.OnItemClickListener answerOCL = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (CanBeCLicked) {
					if (performClickOnAnswer(position)) {
						MiscUtils.setUpAudioVolumeAndPlay(getActivity(), mediaPlayer);
					}
				}
			}
		};

		answer.setOnItemClickListener(answerOCL);

		answer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Flings go to the gesture detector and are consumed; other touches trigger
				// performClick and return false so the grid's own item click still runs.
				if (gDetector.onTouchEvent(event)) {
					return true;
				} else {
					if (CanBeCLicked) {
						v.performClick();
					}
					return false;
				}
			}
		});

		keyboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (CanBeCLicked) {
					// Typing is only allowed while an empty slot exists; once letterOfWordPointer
					// is WORD_FULL, taps are ignored until a letter is erased.
					if (letterOfWordPointer < levelWord.length()) {
						// The click sound plays only when the key was unused and a letter was
						// actually placed.
						if (performClickOnKeyboard(position, USE_LETTER_POINTER)) {
							MiscUtils.setUpAudioVolumeAndPlay(getActivity(), mediaPlayer);
						}
						checkIfWordFull();
					}
				}
			}
		});

		final ImageView buttonClue = (ImageView) view.findViewById(R.id.clue);
		final View.OnClickListener addCoinsListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// One listener serves both the coin counter and the clue button, telling them
				// apart by view identity.
				if (v == coins) {
					if (CanBeCLicked) {
						CanBeCLicked = false;
						fullPhoto.setVisibility(View.INVISIBLE);
						Intent intent = new Intent(getActivity(), BuyCoinsActivity.class);
						intent.putExtra("show_crown", false);
						// 2012 is the buy-coins request code; onActivityResult only refreshes the
						// coin text for it.
						startActivityForResult(intent, 2012);
						getActivity().overridePendingTransition(R.anim.slide_up, R.anim.fadeout_long);
					}
				}
				// open clues screen
				else if (v == buttonClue) {
					if (CanBeCLicked) {
						CanBeCLicked = false;
						final Intent intent = new Intent(getActivity(), CluesActivity.class);
						// The board is saved before the clues screen opens so the stored state
						// matches what is on screen.
						StoringAdapters();
						startActivityForResult(intent, CLUES_REQUEST);
						getActivity().overridePendingTransition(R.anim.fadein_long, 0);
					}
				}
			}
		};

		coins.setOnClickListener(addCoinsListener);
		buttonClue.setOnClickListener(addCoinsListener);

		final ImageView buttonBack = (ImageView) view.findViewById(R.id.button_back);
		buttonBack.setVisibility(View.VISIBLE);
		buttonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (CanBeCLicked) {
					CanBeCLicked = false;
					getActivity().onBackPressed();
				}
			}
		});

		// disable sound
		answer.setSoundEffectsEnabled(false);
		keyboard.setSoundEffectsEnabled(false);
		buttonBack.setSoundEffectsEnabled(false);

	}

	private void checkIfWordFull() {
		// Only a full board is judged; each slot must equal the word's character at the same
		// index.
		if (letterOfWordPointer == WORD_FULL) {

			boolean correctWord = true;
			for (int i = 0; i < answerAdapter.getCount(); i++) {
				if (answerAdapter.getItem(i).getAnswerLetters() != levelWord.charAt(i)) {
					correctWord = false;
					break;
				}
			}
			if (correctWord) {
				this.parent.switchFragment("win", "playground", null);
				AnalyticsEvents.sendCustomEvent(getActivity(), 1, levelNum);
				AnalyticsEvents.sendCustomEvent(getActivity(), 3, levelWord);
				FlurryAgent.logEvent(this.getResources().getString(R.string.flurry_level_won));

			} else {
				// A wrong full word sets the answer adapter's letter state to false;
				// performClickOnAnswer sets it back on the next erase.
				answerAdapter.setStateOfLetters(false);
				answerAdapter.notifyDataSetChanged();
				AnalyticsEvents.sendCustomEvent(getActivity(), 2, levelWord);
			}

		}

	}

	private void setLetterPointer() {
		boolean answerFull = true;
		for (int i = 0; i < answerAdapter.getCount(); i++) {
			// '\0' marks an empty slot; the first one becomes the pointer, e.g. slots a,_,u,_ give
			// 1, and no empty slot gives WORD_FULL.
			if (answerAdapter.getItem(i).getAnswerLetters() == '\0') {
				letterOfWordPointer = i;
				answerFull = false;
				break;
			}
		}
		if (answerFull) {
			letterOfWordPointer = WORD_FULL;
		}
	}

	private boolean performClickOnKeyboard(int position, int positionInAnswers) {

		final boolean[] keyboardStateList = KeyboardAdapter.getKeyboardStateList();

		// A key already marked used changes nothing and returns false, so each key can fill at
		// most one slot at a time.
		if (!keyboardStateList[position]) {
			keyboardStateList[position] = true;

			keyboardAdapter.setKeyboardStateList(keyboardStateList);
			keyboardAdapter.notifyDataSetChanged();

			// Typing uses the pointer slot, while clue placement passes an explicit slot index.
			if (positionInAnswers == USE_LETTER_POINTER) {
				answerAdapter.updateAnswerLetters(letterOfWordPointer, (Character) keyboardAdapter.getItem(position));
				// The key index is stored in the slot so erasing the letter can mark that same key
				// unused again.
				answerAdapter.setPositionOfLetterInKeyboard(letterOfWordPointer, position);
			} else {
				answerAdapter.updateAnswerLetters(positionInAnswers, (Character) keyboardAdapter.getItem(position));
				answerAdapter.setPositionOfLetterInKeyboard(positionInAnswers, position);
			}
			answerAdapter.notifyDataSetChanged();

			// The pointer is recomputed rather than incremented, so it lands on the next empty
			// slot even if later slots are already filled.
			setLetterPointer();
			return true;
		}

		return false;
	}

	private boolean performClickOnAnswer(int position) {
		Character letterChar = answerAdapter.getItem(position).getAnswerLetters();
		// Empty slots and fixed clue letters are left alone and return false, so no sound plays
		// for them.
		if (letterChar != '\0' && answerAdapter.isRemovable(position)) {
			// erasing a letter
			// in case we have to "turn on" the letter from the keyboard
			int keyboardPosition = answerAdapter.getPositionOfLetterInKeyboard(position);
			// NULL_INT (100) acts as a "no keyboard key linked" marker for this slot; only a real
			// index re-enables the key, so a value of 100 or more must never be a real keyboard
			// position.
			if (keyboardPosition != Letter.NULL_INT) {
				boolean[] keyboardStateArray = KeyboardAdapter.getKeyboardStateList();
				keyboardStateArray[keyboardPosition] = false;
				keyboardAdapter.setKeyboardStateList(keyboardStateArray);
				keyboardAdapter.notifyDataSetChanged();
			}
			answerAdapter.updateAnswerLetters(position, '\0');
			answerAdapter.notifyDataSetChanged();
			setLetterPointer();
			// If the word is full but it was wrong, we change the color to
			// regular green.
			if (!answerAdapter.getStateOfLetters()) {
				answerAdapter.setStateOfLetters(true);
				answerAdapter.notifyDataSetChanged();
			}
			return true;
		}
		return false;
	}

	/**
	 * Tries to erase every slot; fixed clue letters survive and their keys stay marked used.
	 */
	private void cleanAnswers() {
		// Erasing all words in answer
		for (int i = 0; i < levelWord.length(); i++)
			performClickOnAnswer(i);
	}

	/** Creating gesture listener */
	private void createGestureListener() {
		gestureListener = new GestureDetector.OnGestureListener() {
			// Minimum horizontal travel, in pixels, for a fling to count as a clear gesture.
			final float XMOVE = 30;

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A horizontal move of more than 30 px in either direction clears the answers;
				// both branches do the same thing.
				if (Math.abs(e1.getRawX() - e2.getRawX()) > XMOVE) {
					if (e1.getRawX() < e2.getRawX())
						cleanAnswers();
					else
						cleanAnswers();
				}
				// Returning true consumes every fling, including short ones that cleared nothing.
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {

			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
		};
	}

	/**
	 * Logs every level word and the current level's word.
	 */
	private void ShowAllWords() {
		ArrayList<String> List_of_words = new ArrayList<String>();
		for (Level l : game.getLevelsArray()) {
			List_of_words.add(l.getWord());
		}

		Log.i("List_of_words --------->", List_of_words.toString());
		Log.i("The current word --------->", game.getLevelsArray().get(session.getLevelInArray()).getWord());
	}

	private void loadLevel() {
		System.out.println("Level Loaded: " + session.getLevelInArray());

		Level level;
		// Newer saves hold the level object in the session; older ones index into the game's level
		// list by the stored position.
		if (session.UsingNewSave())
			level = session.getTheLevel();
		else
			level = game.getLevelsArray().get(session.getLevelInArray());
		// The word is lower-cased with the default locale so it can be compared with the keyboard
		// letters typed into the slots.
		levelWord = level.getWord().toLowerCase(Locale.getDefault());
		levelNum = String.valueOf(session.getLevel());
		// Keyboard letters are stored comma-separated, e.g. "q,b,c" becomes "qbc", one key per
		// character.
		levelKeyboard = level.getLetters().replaceAll(",", "");
		levelPhotoId = level.getId();
		levelTemplate = level.getModel();
		myCoins = session.getCoins();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the two request codes used by this fragment are handled; any other result is passed
		// to the superclass only.
		if (requestCode == 2012) {
			coins.setText(session.getCoins());
		} else if (requestCode == CLUES_REQUEST) {
			switch (resultCode) {
			case ApensarConstants.RRSS_FACEBOOK:
				// Each share option captures the photo area as an image and passes the word length
				// and keyboard letters with it.
				RRSSUtils.shareLevelOnFacebook(getActivity(), takeScreenshotAndSave(photoContainer), String.valueOf(levelWord.length()), levelKeyboard);
				FlurryAgent.logEvent(this.getResources().getString(R.string.flurry_facebook));
				break;
			case ApensarConstants.RRSS_TWITTER:
				RRSSUtils.shareLevelOnTwitter(getActivity(), takeScreenshotAndSave(photoContainer), String.valueOf(levelWord.length()), levelKeyboard);
				FlurryAgent.logEvent(this.getResources().getString(R.string.flurry_twitter));
				break;
			case ApensarConstants.RRSS_WHATSAPP:
				RRSSUtils.shareLevelOnWhatsapp(getActivity(), takeScreenshotAndSave(photoContainer), String.valueOf(levelWord.length()), levelKeyboard);
				FlurryAgent.logEvent(this.getResources().getString(R.string.flurry_whatsapp));
				break;
			case ApensarConstants.RRSS_INSTAGRAM:
				RRSSUtils.shareLevelOnInstagram(getActivity(), takeScreenshotAndSave(photoContainer), String.valueOf(levelWord.length()), levelKeyboard);
				FlurryAgent.logEvent(this.getResources().getString(R.string.flurry_instagram));
				break;
			case ApensarConstants.RRSS_EMAIL:
				RRSSUtils.shareLevelOnEmail(getActivity(), takeScreenshotAndSave(photoContainer), String.valueOf(levelWord.length()), levelKeyboard);
				FlurryAgent.logEvent(this.getResources().getString(R.string.flurry_email));
				break;
			case ApensarConstants.RRSS_MMS:
				RRSSUtils.shareLevelOnMMS(getActivity(), takeScreenshotAndSave(photoContainer), String.valueOf(levelWord.length()), levelKeyboard);
				FlurryAgent.logEvent(this.getResources().getString(R.string.flurry_mms));
				break;
			case REVEAL_LETTER:
				// Player letters are cleared before a random slot is chosen, so the clue can use a
				// key that was only typed.
				cleanAnswers();
				int PositionInAnswers = getRandomPositionForClueLetter();
				performClickOnKeyboardClue(PositionInAnswers, true);
				clueManager.addHint();
				break;
			case REVEAL_FIRST_LAST_LETTER:
				RevealFirstANDLast();
				clueManager.addHint();
				break;
			case REMOVE_LETTERS_FROM_KEYBOARD:
				removeLettersFromKeyboard(true);
				clueManager.addHint();
				break;
			case REVEAL_VOWELS:
				cleanAnswers();
				revealAllVowels();
				clueManager.addHint();
				break;
			case SKIP_LEVEL:
				parent.switchFragment("win", "playground", null);
				break;
			default:
				break;
			}
			// For every clues-screen result, including NO_RESULT, coins are refreshed, the board
			// is stored and the game is saved with the level, list position, coins and version.
			myCoins = session.getCoins();
			coins.setText(myCoins);

			StoringAdapters();
			mActivity.updateSaveGame(Integer.parseInt(levelNum), session.getLevelInArray(), session.getCoins(), session.getVersion());

		}

	}

	private int getRandomPositionForClueLetter() {
		final Random r = new Random();
		int PositionInAnswers = r.nextInt(levelWord.length());
		// Draws random slots until one is removable, so at least one slot must still be removable
		// or the loop never ends.
		while (!canAddClueInPosition(PositionInAnswers))
			PositionInAnswers = r.nextInt(levelWord.length());
		return PositionInAnswers;

	}

	private boolean canAddClueInPosition(int positionInAnswers) {
		final Letter[] Letter_list = AnswerAdapter.getLetters();
		// A slot is open for a clue only while it is removable, i.e. not already fixed by an
		// earlier clue.
		if (!Letter_list[positionInAnswers].isRemovable()) {
			return false;
		} else {
			return true;
		}
	}

	// Places the word's letter at the given answer position as a fixed clue
	private void performClickOnKeyboardClue(int positionInAnswers, boolean savePreferences) {
		// The clue letter is the word's own character at that slot, e.g. "azul" at position 2
		// gives 'u'.
		char c = levelWord.charAt(positionInAnswers);

		// Uses the first unused key with that letter; if every matching key is used, nothing is
		// placed, though the word is still checked.
		for (int i = 0; i < keyboardAdapter.getCount(); i++) {
			if (((Character) keyboardAdapter.getItem(i)).charValue() == c && !KeyboardAdapter.getKeyboardStateList()[i]) {

				performClickOnKeyboard(i, positionInAnswers);
				// Marking the slot non-removable makes the letter survive erasing, fling clears
				// and later random clue picks.
				answerAdapter.setRemovableLetter(positionInAnswers, false);
				break;
			}
		}
		checkIfWordFull();
	}

	// Reveals the first and last letters of the word
	private void RevealFirstANDLast() {
		boolean first_letter_is_there = false;
		boolean last_letter_is_there = false;
		cleanAnswers();
		// After clearing, any slot still filled is a fixed clue; the flags record whether the
		// first and last slots already are.
		final Letter[] Letter_list = AnswerAdapter.getLetters();
		if (!Letter_list[0].isRemovable())
			first_letter_is_there = true;
		if (!Letter_list[levelWord.length() - 1].isRemovable())
			last_letter_is_there = true;

		answerAdapter.RevealFirstANDLast();
		// The flags go to the keyboard adapter alongside the answer adapter's reveal, so it knows
		// which end letters were already fixed.
		keyboardAdapter.RevealFirstANDLast(first_letter_is_there, last_letter_is_there);

		setLetterPointer();
		checkIfWordFull();

	}

	private void removeLettersFromKeyboard(boolean reset) {
		// The board is cleared and stored first, so the letter list read back below holds only
		// fixed clue letters.
		cleanAnswers();
		StoringAdapters();
		// Storing values of correct answer
		final char[] correct_answer = levelWord.toCharArray();
		// Letters come back from the stored state written just above, not from the live adapter.
		final Letter[] Correct_adapter_answers = clueManager.getLettersList(levelWord.length());
		ArrayList<Character> correct_answer_list = new ArrayList<Character>();

		for (int i = 0; i < levelWord.length(); i++) {
			char c = correct_answer[i];
			correct_answer_list.add(c);
		}
		// Iterating if we have any right answers in place
		for (int i = 0; i < levelWord.length(); i++) {

			// Word letters already fixed in place are blanked so no key is enabled for them, e.g.
			// "azul" with 'a' fixed leaves z, u and l.
			if (Correct_adapter_answers[i].getAnswerLetters() == correct_answer_list.get(i))
				// Changing value so it won't be chosen
				correct_answer_list.set(i, '\0');
		}

		char c;
		// The keyboard is rebuilt with its reset flag before the missing letters are turned back
		// on, one key per letter.
		ClearKeyboard(true);
		// Enabling on the keyboard the letters still missing
		for (int i = 0; i < correct_answer_list.size(); i++) {
			// Each remaining occurrence enables its own key, so a word like "papa" with nothing
			// fixed turns on two 'p' keys and two 'a' keys when the keyboard has them.
			c = correct_answer_list.get(i).charValue();
			if (c != '\0') {
				final boolean[] keyboard_state_list = KeyboardAdapter.getKeyboardStateList();
				keyboardAdapter.setKeyboardStateList(ShowOnKeyboard(c, keyboard_state_list));

			}
		}
		// Show in keyboard
		keyboardAdapter.notifyDataSetChanged();

		// The cleared-keyboard state is recorded for the current level in the clue manager.
		clueManager.setClearedKeyboard(true, session.getLevel());

	}

	private void ClearKeyboard(boolean reset) {

		// Replaces the adapter and grid contents entirely; the old keyboardAdapter reference is
		// discarded.
		keyboardAdapter = new KeyboardAdapter(getActivity(), levelKeyboard.toCharArray(), reset, levelWord.toCharArray());
		keyboard.setAdapter(keyboardAdapter);

	}

	private boolean[] ShowOnKeyboard(char c, boolean[] keyboard_state_list) {
		for (int i = 0; i < keyboardAdapter.getCount(); i++) {
			if (c == ((Character) keyboardAdapter.getItem(i)).charValue()) {
				// Only the first matching key still marked used is switched on, and the same array
				// is changed in place and returned.
				if (keyboard_state_list[i]) {
					keyboard_state_list[i] = false;
					break;
				}
			}
		}
		return keyboard_state_list;
	}

	private void revealAllVowels() {
		// Both adapters place the vowels, then the pointer and the full-word check catch up with
		// the new slots.
		keyboardAdapter.revealAllVowels();
		answerAdapter.revealAllVowels();
		setLetterPointer();
		checkIfWordFull();
	}

	/**
	 * Screenshot methods
	 */
	private Uri takeScreenshotAndSave(View v) {

		Bitmap bm = null;
		// The capture is the view's drawing cache, taken from what is currently laid out on
		// screen.
		v.setDrawingCacheEnabled(true);
		bm = v.getDrawingCache();

		File imageFile = saveBitmap(bm);
		Uri contentUri = Uri.fromFile(imageFile);

		return contentUri;
	}

	private File saveBitmap(Bitmap bit) {

		// The image always goes to the same file at the external storage root, so each share
		// overwrites the previous screenshot.
		File imagePath = new File(Environment.getExternalStorageDirectory(), "/screenshot.jpg");
		try {
			FileOutputStream fos = new FileOutputStream(imagePath);
			try {
				// JPEG at quality 100; on any IO failure only a stack trace is printed and the
				// path is still returned.
				bit.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return imagePath;
	}

	/* End screenshot methods */

	/** Applies the clues stored in the session */
	private void loadClues() {

		try {
			
			// The clue string is slash-separated, e.g. "teclado/2/0" thins the keyboard and then
			// fixes slots 2 and 0; empty tokens are skipped.
			String[] clues = session.getClue().split("/");
			if (clues.length > 0) {
				boolean isWord = false;
				for (String s : clues) {
					if (!s.isEmpty()) {
						// A "word" token means the level is solved: it goes to the win screen and
						// no other token is applied.
						if (s.equals("word")) {
							this.parent.switchFragment("win", "playground", null);
							AnalyticsEvents.sendCustomEvent(getActivity(), 1, levelNum);
							AnalyticsEvents.sendCustomEvent(getActivity(), 3, levelWord);
							FlurryAgent.logEvent(this.getResources().getString(R.string.flurry_level_won));

							isWord = true;
							break;
						}
					}
				}
				if (!isWord) {
					// REMOVE KEYBOARD LETTERS
					for (String s : clues) {
						if (!s.isEmpty()) {
							// A "teclado" token thins the keyboard at most once, whatever its
							// position in the string.
							if (s.equals("teclado")) {
								removeLettersFromKeyboard(true);
								break;
							}
						}
					}

					for (String s : clues) {
						if (!s.isEmpty()) {
							try {
								// Non-numeric tokens such as "teclado" throw NumberFormatException
								// here and are skipped.
								int posAns = Integer.parseInt(s);
								// Player letters are cleared first, as for a bought clue, so the
								// clue's key is free and no player letter is overwritten.
								cleanAnswers();
								performClickOnKeyboardClue(posAns, false);
							} catch (NumberFormatException e) {

							}
						}
					}
				}
			}

		} catch (Exception e) {
		}

		// The clue string is cleared even when applying it failed, so the same clues are not
		// applied again on the next resume.
		session.setClue("");

	}

}
