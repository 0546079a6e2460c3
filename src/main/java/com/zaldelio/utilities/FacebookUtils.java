package com.zaldelio.utilities;

import android.os.Bundle;
import android.util.Log;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.zaldelio.models.UserScore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Facebook score helpers: login check, posting the player's level as a score and reading the
 * app's leaderboard.
 */
public class FacebookUtils {

	private static final String TAG = "FacebookUtils";

	public static boolean isLoggedIn() {
		Session session = Session.getActiveSession();
		return session != null && session.isOpened();
	}

	/**
	 * Posts the level as the player's score, in the background. Does nothing when not logged in.
	 */
	public static void postScoreToFacebook(int level) {
		if (!isLoggedIn()) {
			return;
		}
		Bundle params = new Bundle();
		// The level is sent as text, so level 12 is sent as "12".
		params.putString("score", String.valueOf(level));
		// Sent without waiting, and the answer is not read.
		new Request(Session.getActiveSession(), "me/scores", params, HttpMethod.POST).executeAsync();
	}

	/**
	 * Reads the app's scores, highest first, as rows ranked 1..n with the player's own row marked.
	 * Blocks, so call it off the UI thread. Returns an empty list when not logged in or on any
	 * error.
	 */
	public static ArrayList<UserScore> getScoresFromFacebook(String appId) {
		ArrayList<UserScore> scores = new ArrayList<UserScore>();
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			return scores;
		}
		try {
			// Fetches the player's own id first, so the player's row can be marked.
			Response me = new Request(session, "me", null, HttpMethod.GET).executeAndWait();
			if (me.getError() != null) {
				Log.w(TAG, "me: " + me.getError().getErrorMessage());
				return scores;
			}
			String myId = me.getGraphObject().getInnerJSONObject().getString("id");

			Response response = new Request(session, appId + "/scores", null, HttpMethod.GET).executeAndWait();
			if (response.getError() != null) {
				Log.w(TAG, appId + "/scores: " + response.getError().getErrorMessage());
				return scores;
			}
			JSONArray data = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject entry = data.getJSONObject(i);
				JSONObject user = entry.getJSONObject("user");
				// Ranking is the list position, so the first entry is "1". A missing picture
				// becomes "".
				UserScore row = new UserScore(String.valueOf(i + 1), user.getString("name"),
						String.valueOf(entry.getInt("score")), entry.optString("picture", ""));
				// Marks the row whose user id equals the id from "me".
				row.setMe(myId.equals(user.getString("id")));
				scores.add(row);
			}
		} catch (JSONException e) {
			Log.w(TAG, "Unexpected scores answer", e);
			return new ArrayList<UserScore>();
		}
		return scores;
	}
}
