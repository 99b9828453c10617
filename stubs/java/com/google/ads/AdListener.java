/* Stand-in for the Google AdMob SDK's AdListener (the SDK is not served by any registry): written from this app's callers. */
package com.google.ads;

/** Told what happens to an ad. */
public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	/** The user tapped the ad and is leaving the app. */
	void onLeaveApplication(Ad ad);
}
