/* Stand-in for Google Analytics v2's Tracker (the SDK is not served by any registry): keeps what
 * it is given and sends nothing. Written from this app's callers. */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

/** Records views and the sample rate; getSentViews is a stand-in extra. */
public class Tracker {

	private final List<String> sentViews = new ArrayList<String>();
	private double sampleRate = 100;

	Tracker() {
	}

	/**
	 * Only records the name; the SDK's Tracker sends a view hit to Analytics.
	 */
	public synchronized void sendView(String view) {
		sentViews.add(view);
	}

	public synchronized void setSampleRate(double sampleRate) {
		this.sampleRate = sampleRate;
	}

	/** Stand-in extra: every view sent so far, oldest first (a copy). */
	public synchronized List<String> getSentViews() {
		return new ArrayList<String>(sentViews);
	}
}
