/* Stand-in for Google Analytics v2's EasyTracker (the SDK is not served by any registry): keeps
 * what it is given and sends nothing. Written from this app's callers. */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/** One shared instance and one shared Tracker. */
public class EasyTracker {

	private static final EasyTracker INSTANCE = new EasyTracker();
	private static final Tracker TRACKER = new Tracker();

	private Context context;

	private EasyTracker() {
	}

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	public static Tracker getTracker() {
		return TRACKER;
	}

	/**
	 * Only keeps the context; the SDK's EasyTracker also reads its settings through it.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/** Nothing to report: the stand-in sends nothing. */
	public void activityStart(Activity activity) {
	}
}
