package com.peltevio.translator.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * 定位服务: the device's location through Android's LocationManager, over every enabled provider.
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
			gpsInfoService = new GPSInfoService(context.getApplicationContext());
		}
		return gpsInfoService;
	}

	/**
	 * The newest last known fix of the enabled providers, or null when none has one.
	 */
	public Location getLastPosition() {
		Location last = null;
		for (String provider : locationManager.getProviders(true)) {
			Location loc = locationManager.getLastKnownLocation(provider);
			if (loc != null && (last == null || loc.getTime() > last.getTime())) {
				last = loc;
			}
		}
		return last;
	}

	public void registerLocationUpdates(LocationListener listener) {
		for (String provider : locationManager.getProviders(true)) {
			locationManager.requestLocationUpdates(provider, 1000, 0, listener);
		}
	}

	public void cancle(LocationListener listener) {
		locationManager.removeUpdates(listener);
	}
}
