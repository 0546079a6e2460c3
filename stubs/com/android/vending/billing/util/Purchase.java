package com.android.vending.billing.util;

/**
 * Stand-in for the billing helper's purchase record: the product bought.
 */
public class Purchase {

	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
