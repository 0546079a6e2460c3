// Stand-in for the Facebook Audience Network InterstitialAd: serves no ad. loadAd() answers
// AdError.NO_FILL, isAdLoaded() is false and show() does nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		if (listener != null) {
			listener.onError(this, AdError.NO_FILL);
		}
	}

	public boolean isAdLoaded() {
		return false;
	}

	/** Returns whether an ad was shown: never, as none is loaded. */
	public boolean show() {
		return false;
	}

	public void destroy() {
		listener = null;
	}
}
