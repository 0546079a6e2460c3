/*
 * Plain JUnit tests of LevelServices' ordering and keyboard rules. Gson reads the unquoted keys
 * and single quotes into Level and LevelConfig lists.
 */
package com.zaldelio.utilities;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldelio.models.Level;
import com.zaldelio.models.LevelConfig;

import org.junit.Test;

import java.util.ArrayList;

public class LevelRulesTest {

	@Test
	public void levelsFollowTheConfigOrderAndUnknownIdsAreSkipped() {
		ArrayList<Level> levels = new Gson().fromJson("[{id:'3',word:'perro'},{id:'5',word:'niño'},{id:'7',word:'flor'}]",
				new TypeToken<ArrayList<Level>>() {
				}.getType());
		ArrayList<LevelConfig> configs = new Gson().fromJson("[{id:'7'},{id:'9'},{id:'3'}]",
				new TypeToken<ArrayList<LevelConfig>>() {
				}.getType());
		// The order starts with level 5 alone. The configs then append 7 and 3, and id 9, which
		// matches no level, is skipped, giving "5,7,3".
		ArrayList<Level> order = new ArrayList<Level>(levels.subList(1, 2));
		LevelServices.generateLevelsFromArrays(levels, configs, order);
		assertEquals("5,7,3", MiscUtils.gameArrayToIdOrder(order));
	}

	@Test
	public void keyboardGetsTheLettersTheWordStillNeeds() {
		// "perro" needs p, e, r, r and o. The keyboard has one r and no o, so r and o are
		// appended. "Niño" is already covered, with N and O matched regardless of case, so its
		// keyboard comes back unchanged.
		assertEquals("s,p,e,r,j,r,o", LevelServices.checkKeyboard("perro", "s,p,e,r,j"));
		assertEquals("k,ñ,O,n,i,x", LevelServices.checkKeyboard("Niño", "k,ñ,O,n,i,x"));
	}
}
