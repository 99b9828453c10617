/*
 * Wraps the system LocationManager in a lazily created singleton that reads the last GPS fix or
 * registers a listener, which the caller must later remove through cancel.
 */
package com.peltevio.translator.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * 定位服务: the device's GPS location through Android's LocationManager.
 */
public class GPSInfoService {
	private static GPSInfoService gpsInfoService;
	private LocationManager locationManager;

	private GPSInfoService(Context context) {
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public static GPSInfoService getInstance(Context context) {
		if (gpsInfoService == null) {
			// The application context is kept rather than the caller's, so the singleton does not
			// keep an activity alive.
			gpsInfoService = new GPSInfoService(context.getApplicationContext());
		}
		return gpsInfoService;
	}

	/**
	 * The last fix the GPS provider knows, or null when it has none.
	 */
	public Location getLastPosition() {
		return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	public void registerLocationUpdates(LocationListener listener) {
		// Updates come at most every 1000 ms, and the 0 m minimum distance means no movement is
		// needed.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, listener);
	}

	public void cancel(LocationListener listener) {
		locationManager.removeUpdates(listener);
	}
}
