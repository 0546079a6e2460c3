/*
 * Tests that a fresh start writes the six shipped levels, keeps their id order in the Game
 * singleton and in the session, and opens HomeFragment with a score of "0".
 */
package com.zaldelio.apensar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zaldelio.Manager.SessionManager;
import com.zaldelio.models.Game;
import com.zaldelio.utilities.LevelServices;

import org.junit.Test;

public class StartTest extends GameTestBase {

	@Test
	public void firstStartBuildsTheGameFromTheShippedLevelsAndShowsHome() {
		startGame();

		// initLevels first, then AllData's levels in LevelsConfig's order.
		assertEquals(6, LevelServices.readLevelsFromFilesDir(activity, "Levels.json").size());
		assertEquals("1,2,5,3,7,4", Game.getInstance().getLevelIdArray());
		assertEquals("1,2,5,3,7,4", new SessionManager(activity).getLevelOrder());
		assertTrue(current() instanceof HomeFragment);
		assertEquals("0", ((TextView) view(R.id.text_score)).getText().toString());
	}
}
