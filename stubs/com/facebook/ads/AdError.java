// Stand-in for the Facebook Audience Network AdError: why no ad was served.
package com.facebook.ads;

public class AdError {

	/** The only answer this stand-in gives: there is no ad to serve. */
	public static final AdError NO_FILL = new AdError("No fill");

	private final String errorMessage;

	private AdError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
