/*
 * Launches the app through Host and checks what a user meets at start: tab labels and the current
 * tab, the activities opened, the ad banner, tab highlighting with its analytics view, exit on a
 * double back press and the self-closing splash. The helper started empties the queue of
 * started-activity intents, so each call returns only starts made since the previous one.
 * Config.getInstance() keeps the first-run flag and the last ad tap across launches in one test,
 * so later launches see what earlier ones set.
 */
package com.peltevio.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.ads.AdView;
import com.peltevio.translator.config.Config;
import com.peltevio.translator_.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

/** The app starts. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Reads the maintabtv text inside tab i; a tab view lacking that id would make this throw a
	 * NullPointerException.
	 */
	private static String label(TabWidget tabs, int i) {
		return ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.maintabtv)).getText().toString();
	}

	/** The activities started so far, newest first. */
	private static List<String> started(Host host) {
		List<String> names = new ArrayList<String>();
		Intent intent;
		while ((intent = shadowOf(host.main).getNextStartedActivity()) != null) {
			names.add(intent.getComponent().getClassName());
		}
		return names;
	}

	@Test
	public void launchShowsTabsSplashFirstRunHelpAndAd() {
		Host host = Host.launch();
		TabWidget tabs = (TabWidget) host.main.findViewById(android.R.id.tabs);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			labels.add(label(tabs, i));
		}
		assertEquals(Arrays.asList("Translator", "Dictionary", "Dialogue", "Favorites", "More", "OCR"), labels);
		assertTrue(host.tabActivity(host.main.mTabHost.getCurrentTabTag()) instanceof TranslatorActivity);

		// help is started first, so the splash lies above it
		assertEquals(Arrays.asList(StartActivity.class.getName(), HelpActivity.class.getName()), started(host));

		LinearLayout ads = (LinearLayout) host.main.findViewById(R.id.adContiner);
		assertTrue(ads.getChildAt(0) instanceof AdView);
		// AdView reports a click to its listener as onLeaveApplication; the empty container
		// afterwards shows that the app's listener took the banner out.
		ads.getChildAt(0).performClick();
		assertEquals(0, ads.getChildCount());

		// a new tab's label is highlighted, the last one restored, and the view sent to analytics
		host.showTab(1);
		// Color.rgb(0, 165, 255) marks the selected tab, while tab 0, left behind, gets back the
		// top_tab_txt colour read from resources.
		assertEquals(Color.rgb(0, 165, 255), ((TextView) tabs.getChildTabViewAt(1).findViewById(R.id.maintabtv)).getCurrentTextColor());
		assertEquals(host.main.getResources().getColor(R.color.top_tab_txt),
				((TextView) tabs.getChildTabViewAt(0).findViewById(R.id.maintabtv)).getCurrentTextColor());
		List<String> views = MainActivity.tracker.getSentViews();
		assertEquals("Dictionary", views.get(views.size() - 1));
	}

	@Test
	public void helpOnlyOnTheFirstRunAndNoAdForADayAfterATap() {
		Host first = Host.launch();
		// HelpActivity is run through setup and destroy on its own; the next launch then finds
		// isFirst false and opens no help screen.
		Robolectric.buildActivity(HelpActivity.class).setup().destroy();
		((LinearLayout) first.main.findViewById(R.id.adContiner)).getChildAt(0).performClick();

		// Drains the first launch's starts so that the list taken for the second launch holds only
		// that launch's.
		started(first);

		Host second = Host.launch();
		assertFalse(Config.getInstance().isFirst());
		assertEquals(Arrays.asList(StartActivity.class.getName()), started(second));
		assertEquals(0, ((LinearLayout) second.main.findViewById(R.id.adContiner)).getChildCount());

		// a day later the banner comes back
		Config.getInstance().setLastTapTime(System.currentTimeMillis() - 24 * 60 * 60 * 1000 - 1000);
		// The tap time set above lies 86,400,000 + 1,000 ms back, one second past a full day (the
		// product fits in an int), so this launch shows the banner again.
		Host third = Host.launch();
		// leaving the app and coming back keeps one banner
		Instrumentation device = ReflectionHelpers.getField(third.main, "mInstrumentation");
		// The Instrumentation read from the activity's private field drives the callbacks in
		// Android's stop, restart, start order.
		device.callActivityOnStop(third.main);
		device.callActivityOnRestart(third.main);
		device.callActivityOnStart(third.main);
		assertEquals(1, ((LinearLayout) third.main.findViewById(R.id.adContiner)).getChildCount());
	}

	@Test
	public void secondBackWithinASecondExits() {
		Host host = Host.launch();
		host.showTab(3);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		host.main.dispatchKeyEvent(back);
		assertEquals(host.main.getString(R.string.app_exit_notic), ShadowToast.getTextOfLatestToast());
		assertFalse(host.main.isFinishing());
		host.main.dispatchKeyEvent(back);
		assertTrue(host.main.isFinishing());
	}

	@Test
	public void splashClosesItselfAfterTwoSeconds() throws InterruptedException {
		Host.prepare();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// True means the splash consumes back instead of closing on it.
		assertTrue(start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(start.isFinishing());
		// Real time passes here, 500 ms more than the two seconds, while the main looper is not
		// idled.
		Thread.sleep(2500);
		assertTrue(start.isFinishing());
	}
}
