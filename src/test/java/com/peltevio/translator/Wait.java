/*
 * Polls a condition from the test thread, running the main looper's queued work before each check,
 * and gives up after 30 seconds.
 */
package com.peltevio.translator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Lets the app's worker threads and main-thread messages run until a condition holds. */
public class Wait {
	public static void until(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Checked only after a failed poll, so the last poll before the deadline still counts.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}
}
