// Stand-in for the billing helper's purchase record: the product bought.
package com.android.vending.billing.util;

public class Purchase {

	private final String sku;

	/**
	 * Holds only the product here; the real record is built from purchase JSON and a signature.
	 */
	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
