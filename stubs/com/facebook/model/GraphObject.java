// Stand-in for the Facebook SDK 3 GraphObject: the JSON answer of a graph Request.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {

	JSONObject getInnerJSONObject();
}
