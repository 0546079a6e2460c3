/*
 * Tests SaveGame in two ways. One is a round trip: session values to a snapshot, to its JSON
 * string, back to an object, and written into the shared preferences. The other is how unionWith
 * merges two saves by version and level.
 */
package com.zaldelio.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zaldelio.Manager.SessionManager;
import com.zaldelio.apensar.GameTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class SaveGameTest extends GameTestBase {

	/**
	 * This is the same application context whose preferences SessionManager reads, so
	 * replaceGamePrefs' writes show through session.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void sessionSnapshotSurvivesJsonAndIsWrittenBackToPrefs() {
		SessionManager session = new SessionManager(context);
		session.setCoins("12");
		session.setLevel(4);
		session.setLevelInArray(3);
		session.setVersion(2);
		session.setLevelOrder("1,2,5,3");
		session.setClue("2/");
		// toString's JSON is parsed again by the String constructor, so the checks below cover
		// both directions.
		SaveGame restored = new SaveGame(new SaveGame(session).toString());
		session.logoutUser();

		restored.replaceGamePrefs(context.getSharedPreferences(SessionManager.PREF_NAME, Context.MODE_PRIVATE));
		assertEquals("12", session.getCoins());
		assertEquals(4, session.getLevel());
		assertEquals(3, session.getLevelInArray());
		assertEquals(2, session.getVersion());
		assertEquals("1,2,5,3", session.getLevelOrder());
		// The clue "2/" set above is not carried through the restore and comes back empty.
		assertEquals("", session.getClue());

		// A login session stores the same progress, its level as the number the game reads.
		session.createLoginSession("5", "7", "1,2", "");
		// The second argument, "7", becomes the saved model's current level.
		assertEquals(7, new SaveGame(session).getSavedGameModel().getCurrentLevel());
	}

	@Test
	public void unionWithKeepsTheHigherLevelOrTheHigherVersionLoweredByOne() {
		SaveGame local = save(2, 4);
		// With equal versions the higher level wins: 4 against 6 gives 6, and 4 against 3 keeps 4.
		assertEquals(6, local.unionWith(save(2, 6)).getSavedGameModel().getCurrentLevel());
		assertEquals(4, local.unionWith(save(2, 3)).getSavedGameModel().getCurrentLevel());

		// A higher version (3 against 2) takes that save's level 1, and its version drops by one
		// to 2. deleteGameFile then reports true.
		SaveGame newer = local.unionWith(save(3, 1));
		assertEquals(1, newer.getSavedGameModel().getCurrentLevel());
		assertEquals(2, newer.getSavedGameModel().getVersion());
		assertTrue(newer.deleteGameFile());

		// A lower version leaves the local save as it was, version 2 and level 4, and
		// deleteGameFile reports false.
		SaveGame older = local.unionWith(save(1, 9));
		assertEquals(4, older.getSavedGameModel().getCurrentLevel());
		assertEquals(2, older.getSavedGameModel().getVersion());
		assertFalse(older.deleteGameFile());
	}

	/**
	 * Every save built here has the id order [1, 2], so only version and level differ.
	 */
	private static SaveGame save(int version, int level) {
		SaveGame save = new SaveGame();
		save.getSavedGameModel().setVersion(version);
		save.getSavedGameModel().setCurrentLevel(level);
		save.getSavedGameModel().setLevelIdOrder(Arrays.asList(1, 2));
		return save;
	}
}
