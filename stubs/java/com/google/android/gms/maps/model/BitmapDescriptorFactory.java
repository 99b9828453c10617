/* Stand-in for Google Play Services' BitmapDescriptorFactory (Play Services maps are only served
 * as AARs). Written from this app's callers. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
