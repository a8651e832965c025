/*
 * Stand-in for the ads library's full-screen ad: there is no ad server here, so a request is only
 * logged (tag "Ads") and no ad ever finishes loading.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String mAdUnitId;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		Log.d("Ads", "interstitial requested for " + mAdUnitId);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
