// Stand-in for the billing helper's result: a response code and its message.
package com.android.vending.billing.util;

public class IabResult {

	public static final int OK = 0;
	public static final int UNPAID = 1;

	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == OK;
	}

	public String getMessage() {
		return message;
	}
}
