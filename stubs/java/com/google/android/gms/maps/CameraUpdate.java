/* Stand-in for Google Play Services' CameraUpdate (Play Services maps are only served as AARs):
 * holds a camera position. Written from this app's callers. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** Made by CameraUpdateFactory; GoogleMap.animateCamera reads the position. */
public final class CameraUpdate {

	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
