/* Stand-in for Google Analytics v2's Tracker (the SDK is not served by any registry): keeps what
 * it is given and sends nothing. Written from this app's callers. */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

/** Records views and the sample rate; getSentViews and getSampleRate are stand-in extras. */
public class Tracker {

	private final List<String> sentViews = new ArrayList<String>();
	private double sampleRate = 100;

	Tracker() {
	}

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

	/** Stand-in extra: the last sample rate set (100 until set). */
	public synchronized double getSampleRate() {
		return sampleRate;
	}
}
