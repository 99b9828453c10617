/*
 * Keeps one registered instance per activity class in a static map keyed by class name. In
 * onCreate, a subclass first finishes and unregisters any earlier instance of its own class, then
 * registers itself.
 */
package com.peltevio.translator.activityManager;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class ActivityManger extends Activity {

	public static Map<String, Activity> activitys = new HashMap<String, Activity>();

	public static Activity getInstance(Class<?> cls) {
		return activitys.get(cls.getName());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		finishActivity();
		putInstanceToMap();
	}

	public void finishActivity() {
		Activity activity = getInstanceByClass(this.getClass());
		if (activity != null) {
			activity.finish();
			activitys.remove(this.getClass().getName());
		}
	}

	@Override
	protected void onDestroy() {
		// The two-argument remove only drops the entry if it still maps to this instance, so a
		// newer instance registered in onCreate stays in the map.
		activitys.remove(this.getClass().getName(), this);
		super.onDestroy();
	}

	public Activity getInstanceByClass(Class<?> cls) {
		return activitys.get(cls.getName());
	}

	public void putInstanceToMap() {
		System.out.println("CurActivity>>>>" + this.getClass().getName());
		activitys.put(this.getClass().getName(), this);
	}
}
