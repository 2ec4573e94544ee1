/*
 * Stand-in for AdMob's InterstitialAd (no ad service here): loadAd makes the ad loaded at once;
 * show() on a loaded ad counts it in shown, closes it at once and calls onAdClosed.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public int shown;
	private AdListener mListener;
	private boolean mLoaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		mLoaded = true;
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		if (mLoaded) {
			mLoaded = false;
			shown++;
			mListener.onAdClosed();
		}
	}
}
