/* Stand-in for the Google AdMob SDK's AdSize (the SDK is not served by any registry): written from this app's callers. */
package com.google.ads;

/** Banner sizes; the stand-in AdView draws both as a full-width 50dp strip. */
public final class AdSize {

	/**
	 * Holds no dimensions, unlike the SDK's AdSize, where BANNER is 320x50.
	 */
	public static final AdSize BANNER = new AdSize();
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
