/* The host: what a device gives the app under Robolectric, used by the start program and the tests.
 * It mounts external storage, points the JVM at the stub servers (stubs/server), starts MainActivity
 * from its launcher intent and, since Robolectric's TabHost only records a tab's intent, starts each
 * tab's activity from that intent when the tab becomes current, as the platform's TabHost does. */
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.peltevio.translator.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

public class Host {
	/**
	 * Storage root used as the device's external storage; it is made absolute once, so every test
	 * sees the same folder.
	 */
	public static final File SDCARD = new File("target/sdcard").getAbsoluteFile();

	/**
	 * Controllers of started tab activities, keyed by tab tag; a tag missing here has not been
	 * started yet.
	 */
	private final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<String, ActivityController<? extends Activity>>();
	private String currentTab;
	public MainActivity main;
	private TabWidget tabWidget;

	/**
	 * The application last prepared; comparing by identity detects Robolectric's new application
	 * for each test.
	 */
	private static Application preparedFor;

	/**
	 * A fresh install, once per application (Robolectric makes one per test): storage mounted at a
	 * stable folder without the app's database, and the stub servers up. Runs before app classes.
	 */
	public static void prepare() {
		if (preparedFor == RuntimeEnvironment.getApplication()) {
			return;
		}
		preparedFor = RuntimeEnvironment.getApplication();
		// The database file is deleted before anything opens it, so each test starts with a fresh
		// database.
		new File(SDCARD, "translator/db/translator.db").delete();
		SDCARD.mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
		StubServer.start();
	}

	/** Starts the app as the launcher does and shows its first tab. */
	public static Host launch() {
		prepare();
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Host host = new Host();
		// setup runs the launcher activity through create, start and resume, as the launcher
		// would.
		host.main = (MainActivity) Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
		TabHost tabHost = host.main.mTabHost;
		final Host h = host;
		// TabHost keeps only this listener, so MainActivity's own onTabChanged is called from
		// here, after the labels and the tab activity are updated.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				h.tabWidget.setCurrentTab(h.main.mTabHost.getCurrentTab());
				h.switchTo(tabId);
				h.main.onTabChanged(tabId);
			}
		});
		// the platform's TabHost shows each tab's label in the layout's TabWidget
		host.tabWidget = (TabWidget) host.main.findViewById(android.R.id.tabs);
		while (tabHost.getChildCount() > 0) {
			View indicator = tabHost.getChildAt(0);
			// Each view is detached before it is added, since a view may have only one parent.
			tabHost.removeViewAt(0);
			// Zero width with weight 1 gives every label an equal share of the row.
			indicator.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
			host.tabWidget.addView(indicator);
		}
		host.tabWidget.setCurrentTab(tabHost.getCurrentTab());
		// The listener was set after setup, so the tab already current got no change event; its
		// activity is started here.
		host.switchTo(tabHost.getCurrentTabTag());
		return host;
	}

	/** Makes tab index current, as a tap on its label does, and returns its activity. */
	public Activity showTab(int index) {
		main.mTabHost.setCurrentTab(index);
		// The change listener has normally started this tab already; tabActivity then just returns
		// the cached activity.
		return tabActivity(main.mTabHost.getCurrentTabTag());
	}

	/** The activity of the tab tagged tabId, started from the tab's intent on first use. */
	public Activity tabActivity(String tabId) {
		ActivityController<? extends Activity> tab = tabs.get(tabId);
		if (tab == null) {
			ShadowTabHost shadow = Shadows.shadowOf(main.mTabHost);
			Intent intent = Shadows.shadowOf(shadow.getSpecByTag(tabId)).getContentAsIntent();
			// setup takes a new tab activity all the way to resumed.
			tab = Robolectric.buildActivity(activityClass(intent), intent).setup();
			tabs.put(tabId, tab);
		}
		return tab.get();
	}

	/** What the platform's TabHost does on a tab change: the old tab's activity pauses, the new one resumes. */
	private void switchTo(String tabId) {
		// Same tab again: nothing to pause or resume.
		if (tabId.equals(currentTab)) {
			return;
		}
		if (currentTab != null) {
			tabs.get(currentTab).pause();
		}
		// Checked before tabActivity, which adds a new tab; a newly set-up activity is already
		// resumed and must not be resumed twice.
		boolean started = tabs.containsKey(tabId);
		Activity activity = tabActivity(tabId);
		if (started) {
			tabs.get(tabId).resume();
		}
		currentTab = tabId;
		// Makes the main activity report this tab's activity as current, as an activity group does
		// for its visible child.
		Shadows.shadowOf(main).setCurrentActivity(activity);
	}

	/** Starts the activity that intent names, as the platform does for startActivity. */
	public static Activity start(Intent intent) {
		// Not recorded in tabs, so switching tabs never pauses it.
		return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// The intent must name a component, and the class named there must be an Activity on
			// the classpath, or IllegalStateException follows.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
