/* Stand-in for the Google AdMob SDK's AdRequest (the SDK is not served by any registry): written from this app's callers. */
package com.google.ads;

/** A request for an ad; this stand-in carries nothing. */
public class AdRequest {

	public AdRequest() {
	}

	/** Why an ad could not be received. */
	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}
}
