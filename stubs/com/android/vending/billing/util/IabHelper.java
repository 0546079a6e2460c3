// Stand-in for the Play Store in-app billing helper. No store is reached from here, so every
// purchase ends unpaid; only a test's own call to setPaidForTest marks one product paid, once.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {

	private static final Set<String> paidForTest = new HashSet<String>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup stand-in"));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		// Answers at once with no store behind it; the real helper answers after the Play Store
		// purchase screen.
		if (paidForTest.remove(sku)) {
			listener.onIabPurchaseFinished(new IabResult(IabResult.OK, "Paid"), new Purchase(sku));
		} else {
			listener.onIabPurchaseFinished(new IabResult(IabResult.UNPAID, "Unpaid"), null);
		}
	}

	public void dispose() {
	}

	public static void setPaidForTest(String sku) {
		paidForTest.add(sku);
	}
}
