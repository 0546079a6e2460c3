/*
 * Creates a 50-dp-high banner ad as this fragment's whole view and starts loading it at once. Each
 * RefreshBanner call reloads it while the view is held. Load failures are only logged under the
 * BannerFragment tag. onDestroy destroys the ad and drops the reference, so later refreshes do
 * nothing.
 */
package com.zaldelio.apensar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * Banner ad strip declared in the game layout. GameFragmentActivity calls RefreshBanner when it
 * switches screens.
 */
public class BannerFragment extends Fragment {

	private static final String TAG = "BannerFragment";

	private AdView adView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		adView = new AdView(getActivity(), getString(R.string.banner_placement), AdSize.BANNER_HEIGHT_50);
		adView.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				Log.i(TAG, "Banner not loaded: " + error.getErrorMessage());
			}

			@Override
			public void onAdLoaded(Ad ad) {
			}

			@Override
			public void onAdClicked(Ad ad) {
			}
		});
		adView.loadAd();
		return adView;
	}

	/** Loads the banner again, once the view exists. */
	public void RefreshBanner() {
		// Before onCreateView has run, or after onDestroy, there is no ad to reload, so the call
		// does nothing.
		if (adView != null) {
			adView.loadAd();
		}
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		super.onDestroy();
	}
}
