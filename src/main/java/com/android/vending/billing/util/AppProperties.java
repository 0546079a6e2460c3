/*
 * Holds the Base64-encoded public key constant, trimmed when the class loads.
 */
package com.android.vending.billing.util;

public class AppProperties {

	public static final String BASE_64_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY"
			.trim();
	
}
