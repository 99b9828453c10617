/* Stand-in for Google Play Services' CameraUpdateFactory (Play Services maps are only served as
 * AARs). Written from this app's callers. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/**
	 * Needs no map initialization here, unlike Play Services.
	 */
	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(position);
	}
}
