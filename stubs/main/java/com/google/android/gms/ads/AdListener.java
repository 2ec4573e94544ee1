/* Stand-in for AdMob's AdListener (no ad service here). */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
