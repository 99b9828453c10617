/*
 * Holds the app's custom permission name constant for map receiving.
 */
package com.peltevio.translator_;

public final class Manifest {

	public Manifest() {
	}

	public static final class permission {
		public static final String MAPS_RECEIVE = "com.peltevio.translator_.permission.MAPS_RECEIVE";
	}
}
