/* Stand-in for Google Play Services' BitmapDescriptor (Play Services maps are only served as
 * AARs): holds a drawable resource id. Written from this app's callers. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
