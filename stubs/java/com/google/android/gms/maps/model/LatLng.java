/* Stand-in for Google Play Services' LatLng (Play Services maps are only served as AARs): a plain
 * value. Written from this app's callers. */
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		// Kept as given; the library clamps latitude and wraps longitude.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
