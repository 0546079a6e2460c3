package com.zaldelio.utilities;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Holds one interstitial ad: load it ahead of time, show it later if it arrived, dispose of it.
 */
public class InterstitalManager {

	/**
	 * AdsTest counts log lines under this tag, so renaming it or logging more under it breaks that
	 * test.
	 */
	private static final String TAG = "InterstitalManager";

	private InterstitialAd interstitialAd;

	/** Creates and starts loading an ad, replacing any held before. */
	public void createAndLoad(Activity activity, String placementId) {
		// Destroys any held ad first, so only one is ever held.
		dispose();
		interstitialAd = new InterstitialAd(activity, placementId);
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				Log.i(TAG, "Interstitial not loaded: " + error.getErrorMessage());
			}

			@Override
			public void onAdLoaded(Ad ad) {
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
			}
		});
		interstitialAd.loadAd();
	}

	/** Shows the ad if one has loaded. */
	public void displayInterstitial() {
		// Shown only once it has loaded; otherwise the call only logs.
		if (interstitialAd != null && interstitialAd.isAdLoaded()) {
			interstitialAd.show();
		} else {
			Log.i(TAG, "No interstitial loaded to show");
		}
	}

	public void dispose() {
		if (interstitialAd != null) {
			interstitialAd.destroy();
			// Cleared so that a second dispose or a display afterwards does nothing.
			interstitialAd = null;
		}
	}
}
