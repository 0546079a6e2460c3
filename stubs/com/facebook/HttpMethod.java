// Stand-in for the Facebook SDK 3 HttpMethod: how a graph Request is sent.
package com.facebook;

public enum HttpMethod {
	GET,
	/**
	 * The SDK also has DELETE, which this stub lacks.
	 */
	POST
}
