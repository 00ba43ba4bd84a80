// Stand-in for the ad SDK's AdListener: the callback AdView's stand-in calls when an ad loads.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
