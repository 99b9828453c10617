/* Stand-in for Google Play Services' Marker (Play Services maps are only served as AARs): a copy
 * of the options a marker was added with. Written from this app's callers. */
package com.google.android.gms.maps.model;

/** Made by GoogleMap.addMarker (the constructor is public only so that class can reach it). */
public final class Marker {

	private final LatLng position;
	private final String title;

	public Marker(MarkerOptions options) {
		this.position = options.getPosition();
		this.title = options.getTitle();
	}

	public String getTitle() {
		return title;
	}

	public LatLng getPosition() {
		return position;
	}
}
