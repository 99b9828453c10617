/* Stand-in for Google Play Services' GoogleMap (Play Services maps are only served as AARs):
 * keeps markers and the camera position, draws nothing. Written from this app's callers. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** One per MapFragment. getMarkers, getCameraPosition and clickInfoWindow are stand-in extras. */
public class GoogleMap {

	/** Told when the user taps a marker's info window. */
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
	private OnInfoWindowClickListener infoWindowClickListener;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		// In this stub the marker keeps only the title and position from options, the icon is
		// dropped and nothing is drawn; the library's addMarker shows the marker on the map.
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** Moves the camera at once (no animation). */
	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		this.infoWindowClickListener = listener;
	}

	/** Stand-in extra: the markers added so far, oldest first (a copy). */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** Stand-in extra: the last camera position set (0,0 at zoom 0 until then). */
	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	/** Stand-in extra: what a user's tap on marker's info window does. */
	public void clickInfoWindow(Marker marker) {
		if (infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(marker);
		}
	}
}
