package com.zaldelio.models;

/**
 * Store product ids; each must match a product configured in the billing console exactly,
 * including the odd "_v2" and "coins_" forms.
 */
public class CoinPurchase {
	public static final String SKU_350 = "coin_350";
	public static final String SKU_750 = "coin_750";
	public static final String SKU_1000 = "coin_1000";
	public static final String SKU_2000 = "coin_2000_v2";
	public static final String SKU_3500 = "coins_3500";
	public static final String SKU_5000 = "coin_5000";
	public static final String SKU_12000 = "coin_12000";
		
	
}
