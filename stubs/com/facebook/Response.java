// Stand-in for the Facebook SDK 3 Response: the result of a graph Request, either a GraphObject
// or an error.
package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONObject;

public class Response {

	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(final JSONObject json, FacebookRequestError error) {
		this.error = error;
		if (json == null) {
			graphObject = null;
		} else {
			graphObject = new GraphObject() {
				@Override
				public JSONObject getInnerJSONObject() {
					return json;
				}
			};
		}
	}

	/** Null when the request failed. */
	public GraphObject getGraphObject() {
		return graphObject;
	}

	/** Null when the request succeeded. */
	public FacebookRequestError getError() {
		return error;
	}
}
