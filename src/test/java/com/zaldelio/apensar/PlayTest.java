/*
 * Robolectric tests that play the game through its views: they tap the Play button, the tutorial
 * image and keyboard cells, and fling across the answer grid. After each step they read the game's
 * state back from the static lists in KeyboardAdapter and AnswerAdapter, from SessionManager and
 * from the activity's SaveGame. play() turns the tutorial off before the game starts, so Play
 * leads straight to a level. type() and fling() call idle() when they finish, and the assertions
 * run after that.
 */
package com.zaldelio.apensar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zaldelio.Manager.SessionManager;
import com.zaldelio.adapters.AnswerAdapter;
import com.zaldelio.adapters.KeyboardAdapter;
import com.zaldelio.models.Letter;
import com.zaldelio.models.SaveGameModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

public class PlayTest extends GameTestBase {

	@Test
	public void firstPlayShowsTheTutorialThenTheFirstLevel() {
		startGame();
		click(R.id.play);
		assertTrue(current() instanceof TutorialFragment);
		// The tutorial takes four taps. The first three keep it on screen, and the fourth opens
		// the first level.
		for (int tap = 1; tap <= 3; tap++) {
			click(R.id.tutorialImage);
			assertTrue(current() instanceof TutorialFragment);
		}
		click(R.id.tutorialImage);
		// Level 1 asks for "sol" and has twelve keys. Keys and word slots are compared as plain
		// strings.
		assertLevel("1", "sol", "oleumlbdkcsr");
	}

	@Test
	public void playingALevel() throws Exception {
		play();
		assertSlotsShow();
		type("so");
		// answers() joins one character per slot, with '\0' for an empty slot, so "so\0" means two
		// slots filled and the third empty.
		assertEquals("so\0", answers());
		// Tapping answer slot 0 takes the 's' out. That frees key 10, which is the 's' in
		// "oleumlbdkcsr".
		answerGrid().performItemClick(null, 0, 0);
		assertEquals("\0o\0", answers());
		assertFalse(KeyboardAdapter.getKeyboardStateList()[10]);
		type("s");
		// A left-to-right fling over the answer grid empties every slot at once.
		fling();
		assertEquals("\0\0\0", answers());
		assertSlotsShow();
		type("slo");
		// A full word in the wrong order keeps the level on screen, and the adapter reports false.
		assertFalse(((AnswerAdapter) answerGrid().getAdapter()).getStateOfLetters());
		fling();
		type("so");
		// The photos load asynchronously, so each one is polled until it holds a bitmap before any
		// photo is tapped.
		for (int id : new int[] { R.id.photo1, R.id.photo2, R.id.photo3, R.id.photo4 }) {
			waitFor(hasBitmap(id));
		}
		click(R.id.photo3);
		assertEquals(View.VISIBLE, view(R.id.full_photo).getVisibility());
		waitFor(hasBitmap(R.id.full_photo));
		click(R.id.full_photo);
		assertEquals(View.INVISIBLE, view(R.id.full_photo).getVisibility());
		// "so" is already in place, so the last 'l' completes "sol" and the win screen opens.
		type("l");
		assertTrue(current() instanceof WinFragment);
	}

	@Test
	public void leavingALevelAndComingBackKeepsItsBoard() {
		play();
		type("so");
		click(R.id.button_back);
		assertTrue(current() instanceof HomeFragment);
		click(R.id.play);
		assertTrue(current() instanceof PlaygroundFragment);
		assertEquals("so\0", answers());
		// On return the restored board still marks key 10 ('s') and key 0 ('o') as used.
		assertTrue(KeyboardAdapter.getKeyboardStateList()[10] && KeyboardAdapter.getKeyboardStateList()[0]);
		type("l");
		assertTrue(current() instanceof WinFragment);
	}

	@Test
	public void winningAddsCoinsAdvancesAndNextOpensTheNextLevel() {
		play();
		type("sol");
		assertTrue(current() instanceof WinFragment);
		// On the win screen the answer grid holds the solved word as Letter items.
		ListAdapter word = ((GridView) view(R.id.answer)).getAdapter();
		assertEquals("sol", letters(word));
		SessionManager session = new SessionManager(activity);
		// The first win leaves 3 coins, level 2 and array position 1. The saved model holds the
		// same values, with the level ids in the order shipped for this game.
		assertEquals("3", session.getCoins());
		assertEquals(2, session.getLevel());
		assertEquals(1, session.getLevelInArray());
		SaveGameModel saved = activity.getSaveGame().getSavedGameModel();
		assertEquals(2, saved.getCurrentLevel());
		assertEquals(1, saved.getPlayableLevel());
		assertEquals(3, saved.getCoins());
		assertEquals(Arrays.asList(1, 2, 5, 3, 7, 4), saved.getLevelIdOrder());
		click(R.id.next_button);
		// assertLevel also types "casa", so this is a second win. That win raises the totals to 6
		// coins, level 3 and position 2, which the checks after the rotation expect.
		assertLevel("2", "casa", "nsadrsaubuch");

		// A rotation rebuilds the win screen from its saved state: nothing is awarded again.
		activity.recreate();
		idle();
		assertEquals("6", session.getCoins());
		assertEquals(3, session.getLevel());
		assertEquals(2, session.getLevelInArray());
	}

	private void play() {
		// With the tutorial flag cleared before the game starts, Play skips TutorialFragment.
		new SessionManager(RuntimeEnvironment.getApplication()).setTutorial(false);
		startGame();
		click(R.id.play);
		assertTrue(current() instanceof PlaygroundFragment);
	}

	/**
	 * Each call checks the level number, the keyboard letters and one slot per letter, then types
	 * the word. So every call ends by winning that level.
	 */
	private void assertLevel(String number, String word, String keys) {
		assertTrue(current() instanceof PlaygroundFragment);
		assertEquals(number, ((TextView) view(R.id.icon_current_level)).getText().toString());
		assertEquals(keys, letters(((GridView) view(R.id.keyboard)).getAdapter()));
		assertEquals(word.length(), answerGrid().getAdapter().getCount());
		type(word);
		assertTrue(current() instanceof WinFragment);
	}

	/** Each empty answer slot shows its cell's placeholder, one per letter of the word. */
	private void assertSlotsShow() {
		GridView grid = answerGrid();
		// Matching counts mean each slot has a laid-out view to inspect.
		assertEquals(grid.getAdapter().getCount(), grid.getChildCount());
		for (int i = 0; i < grid.getChildCount(); i++) {
			assertTrue(grid.getChildAt(i).getBackground() instanceof InsetDrawable);
			assertEquals(View.INVISIBLE, grid.getChildAt(i).findViewById(R.id.letter).getVisibility());
		}
	}

	private GridView answerGrid() {
		return (GridView) view(R.id.answers);
	}

	/**
	 * The letters come from AnswerAdapter's static list, not from the grid's views.
	 */
	private static String answers() {
		StringBuilder s = new StringBuilder();
		for (Letter l : AnswerAdapter.getLetters()) {
			s.append(l.getAnswerLetters());
		}
		return s.toString();
	}

	private static String letters(ListAdapter adapter) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Keyboard adapters yield Character items; answer adapters yield Letter items.
			s.append(item instanceof Character ? item : ((Letter) item).getAnswerLetters());
		}
		return s.toString();
	}

	/** Taps, for each letter, the first free key that holds it. */
	private void type(String word) {
		GridView keys = (GridView) view(R.id.keyboard);
		for (char c : word.toCharArray()) {
			for (int i = 0; i < keys.getAdapter().getCount(); i++) {
				// Only keys whose state is false are free. So a repeated letter uses its keys in
				// index order: the first "l" on "oleumlbdkcsr" taps key 1, the second taps key 5.
				// A letter with no free key is skipped silently.
				if ((Character) keys.getAdapter().getItem(i) == c && !KeyboardAdapter.getKeyboardStateList()[i]) {
					keys.performItemClick(null, i, i);
					break;
				}
			}
		}
		idle();
	}

	private void fling() {
		// All three events share one down time. They move from x=10 to 200 at y=10 over 20 ms.
		long t = SystemClock.uptimeMillis();
		GridView grid = answerGrid();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 10, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 10, 0));
		idle();
	}

	/**
	 * The test polls this until the ImageView's drawable is a BitmapDrawable.
	 */
	private Callable<Boolean> hasBitmap(final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) view(id)).getDrawable() instanceof BitmapDrawable;
			}
		};
	}
}
