/*
 * Tests that PrefsManager reads back what SessionManager and the game's ClueManager stored after
 * two won levels. The test also checks its toast and that it can delete the levels file. Before
 * each test the static "instance" field is cleared through reflection, so PrefsManager.instance
 * builds a fresh object for this test's activity.
 */
package io.veldevia.unityprefaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zaldelio.Manager.SessionManager;
import com.zaldelio.apensar.GameTestBase;
import com.zaldelio.models.Letter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

public class PrefsManagerTest extends GameTestBase {

	@Before
	public void resetInstance() throws Exception {
		Field field = PrefsManager.class.getDeclaredField("instance");
		field.setAccessible(true);
		field.set(null, null);
	}

	@Test
	public void readsTheProgressTheGameStored() {
		startGame();
		SessionManager session = new SessionManager(activity);
		// The two wins leave 6 coins, position 2 and level 3.
		for (int won = 1; won <= 2; won++) {
			session.CompleteLevel();
			session.setCoins(String.valueOf(3 * won));
			session.setLevelInArray(won);
			session.setLevel(won + 1);
		}
		// Two clue letters placed on "niño" and one typed by the player, stored as PlaygroundFragment does.
		Letter[] letters = { new Letter(), new Letter(), new Letter(), new Letter() };
		letters[0].setAnswerLetters('n');
		letters[0].setRemovable(false);
		letters[1].setAnswerLetters('i');
		letters[3].setAnswerLetters('o');
		letters[3].setRemovable(false);
		// The full name is needed because the ClueManager in this package is a different class.
		new com.zaldelio.Manager.ClueManager(activity).storeAdapterInfo(new Gson().toJson(new boolean[12]),
				new Gson().toJson(letters), 3, "niño");
		ClueManager counters = new ClueManager(activity);
		// Two skips added and one used leaves one. The three reveals stay unused.
		counters.AddMoreSkipLevel(2);
		counters.UseASkipLevel();
		counters.AddMoreRevealLetters(3);

		PrefsManager prefs = PrefsManager.instance(activity);
		assertEquals("6", prefs.getCoins());
		assertEquals(3, prefs.getLevel());
		assertEquals(1, prefs.getPackageStartLevel());
		assertEquals(6, prefs.GetPlayedLevels().size());
		assertEquals(2, prefs.GetNumberofPlayedLevels());
		// The completed words carry a trailing comma after the last word.
		assertEquals("sol,casa,", prefs.GetCompletedWords());
		assertEquals("niño", prefs.GetCurrentWord());
		// The count equals the two non-removable letters set above.
		assertEquals(2, prefs.AmmountOfHintApplied());
		assertEquals(1, prefs.TotalSkipsLeft());
		assertEquals(3, prefs.TotalRevealsLeft());

		prefs.showMessage("Hola");
		assertEquals("Hola", ShadowToast.getTextOfLatestToast());
		File levels = new File(activity.getFilesDir(), "Levels.json");
		assertTrue(levels.isFile());
		prefs.DeletePreviousLevelFiles();
		assertFalse(levels.exists());
	}
}
