// Stand-in for the Facebook SDK 3 Request: graph calls answered from a small graph kept in memory
// for the life of the process (no network). Paths understood:
//   GET  me                                  -> {"id","name"} of the local user
//   POST me/scores        score              -> stores the local user's score
//   POST <userId>/scores  score, name        -> stores another user's score (as the app token would)
//   GET  <appId>/scores                      -> {"data":[{"user":{"id","name"},"score":N,"picture":""}]}
//                                               every stored score, highest first
// Paths on "me" need an open session. Anything else answers with an error Response.
package com.facebook;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {

	private static final String TAG = "Request";

	/** Scores by user id, shared by every Request. */
	private static final Map<String, StoredScore> scores = new LinkedHashMap<String, StoredScore>();

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
		this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
	}

	public Response executeAndWait() {
		try {
			return new Response(answer(), null);
		} catch (FacebookException e) {
			return new Response(null, new FacebookRequestError(e.getMessage()));
		} catch (JSONException e) {
			return new Response(null, new FacebookRequestError(e.getMessage()));
		}
	}

	/** The graph is in memory, so this runs at once; a failure is only logged. */
	public void executeAsync() {
		// The SDK runs the request on a background task and returns that task; here it runs on the
		// caller's thread and returns nothing.
		Response response = executeAndWait();
		if (response.getError() != null) {
			Log.w(TAG, httpMethod + " " + graphPath + ": " + response.getError().getErrorMessage());
		}
	}

	private JSONObject answer() throws JSONException {
		String[] parts = graphPath.split("/");
		String node = parts[0];
		String edge = parts.length > 1 ? parts[1] : null;

		boolean me = node.equals("me");
		if (me) {
			if (session == null || !session.isOpened()) {
				throw new FacebookException("An open session is needed to ask about \"me\"");
			}
			node = session.getUserId();
		}

		if (edge == null && me && httpMethod == HttpMethod.GET) {
			JSONObject user = new JSONObject();
			user.put("id", node);
			user.put("name", Session.LOCAL_USER_NAME);
			return user;
		} else if ("scores".equals(edge) && httpMethod == HttpMethod.POST) {
			int score = Integer.parseInt(parameters.getString("score"));
			String name = me ? Session.LOCAL_USER_NAME : parameters.getString("name");
			synchronized (scores) {
				StoredScore previous = scores.get(node);
				if (name == null) {
					name = previous != null ? previous.name : node;
				}
				scores.put(node, new StoredScore(node, name, score));
			}
			return new JSONObject().put("success", true);
		} else if ("scores".equals(edge) && httpMethod == HttpMethod.GET && !me) {
			return new JSONObject().put("data", allScores());
		}
		throw new FacebookException("Unknown path: " + httpMethod + " " + graphPath);
	}

	private static JSONArray allScores() throws JSONException {
		List<StoredScore> sorted;
		synchronized (scores) {
			sorted = new ArrayList<StoredScore>(scores.values());
		}
		// Highest first; equal scores keep the order they were first posted in.
		Collections.sort(sorted, new Comparator<StoredScore>() {
			@Override
			public int compare(StoredScore a, StoredScore b) {
				return a.score > b.score ? -1 : (a.score == b.score ? 0 : 1);
			}
		});
		JSONArray data = new JSONArray();
		for (StoredScore stored : sorted) {
			JSONObject user = new JSONObject();
			user.put("id", stored.userId);
			user.put("name", stored.name);
			JSONObject entry = new JSONObject();
			entry.put("user", user);
			entry.put("score", stored.score);
			entry.put("picture", "");
			data.put(entry);
		}
		return data;
	}

	private static class StoredScore {
		final String userId;
		final String name;
		final int score;

		StoredScore(String userId, String name, int score) {
			this.userId = userId;
			this.name = name;
			this.score = score;
		}
	}
}
