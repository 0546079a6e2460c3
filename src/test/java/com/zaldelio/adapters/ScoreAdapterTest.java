/*
 * Builds boards of a given size with the row at index me marked as the player's. It passes them
 * through ScoreAdapter.actAdaptador and compares the kept rankings, joined by commas, with the
 * expected trim.
 */
package com.zaldelio.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zaldelio.models.UserScore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScoreAdapterTest {

	@Test
	public void trimsTheBoardAroundThePlayer() {
		assertEquals("1,2,3,4,5", trimmed(5, 4));
		assertEquals("1,2,3,4,5,-1", trimmed(8, 2));
		assertEquals("1,2,3,4,5,6,-1", trimmed(8, 5));
		assertEquals("1,2,3,4,5,6,7,-1", trimmed(8, 6));
		// Keeps the first five rows, a -1 separator, and the player's row with its neighbours.
		// Here the player is ranking 8 of 9.
		assertEquals("1,2,3,4,5,-1,7,8,9", trimmed(9, 7));
		assertEquals("1,2,3,4,5,-1,9,10,11,12", trimmed(12, 9));
		// An index of -1 marks no row, and the adapter then keeps nothing.
		assertEquals("", trimmed(12, -1));
	}

	private static String trimmed(int size, int me) {
		ArrayList<UserScore> rows = new ArrayList<UserScore>();
		for (int i = 0; i < size; i++) {
			rows.add(new UserScore(String.valueOf(i + 1), "Jugador " + i, String.valueOf(100 - i), ""));
			rows.get(i).setMe(i == me);
		}
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ScoreAdapter adapter = new ScoreAdapter(activity, new ArrayList<UserScore>(), null, null);
		adapter.actAdaptador(rows);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.append(i == 0 ? "" : ",").append(((UserScore) adapter.getItem(i)).getRanking());
		}
		return out.toString();
	}
}
