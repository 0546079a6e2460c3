// Replacement for Netroid's NetroidError: why a request failed.
package com.duowan.mobile.netroid;

public class NetroidError extends Exception {

	private static final long serialVersionUID = 1L;

	public NetroidError(String message) {
		super(message);
	}

	public NetroidError(Throwable cause) {
		super(cause);
	}
}
