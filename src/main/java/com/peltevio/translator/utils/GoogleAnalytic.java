/*
 * Loading this class fetches the EasyTracker tracker once and sets its sample rate from
 * dSampleRate.
 */
package com.peltevio.translator.utils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

public class GoogleAnalytic {
	public static Tracker tracker;

	private static double dSampleRate = 100;
	static {
		tracker = EasyTracker.getTracker();
		tracker.setSampleRate(dSampleRate);
	}
}
