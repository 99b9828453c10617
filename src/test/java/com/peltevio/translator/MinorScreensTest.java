/*
 * Checks that AdActivity keeps exactly one AdView in its R.id.ad layout across a leave-and-return
 * lifecycle. It then walks the five tabs of MainTabActivity, reading each indicator's label and
 * starting each tab's content intent through Host. Each started screen must be of the expected
 * class and must leave its content frame empty. ContainerActivity is checked last in the same way.
 * Host.prepare runs first, before any activity is built.
 */
package com.peltevio.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.ads.AdView;
import com.peltevio.translator.FragemntActivity.ContainerActivity;
import com.peltevio.translator.FragemntActivity.DialogueFragmentActivity;
import com.peltevio.translator.FragemntActivity.DictionaryFragmentActivity;
import com.peltevio.translator.FragemntActivity.FavoritesFragmentActivity;
import com.peltevio.translator.FragemntActivity.MainTabActivity;
import com.peltevio.translator.FragemntActivity.MoreFragmentActivity;
import com.peltevio.translator.FragemntActivity.TranslatorFragmentActivity;
import com.peltevio.translator_.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

/** The minor screens, each opened from an explicit intent. */
@RunWith(RobolectricTestRunner.class)
public class MinorScreensTest {

	/**
	 * True only when nothing was added under the android.R.id.content frame, i.e. the activity set
	 * no content view.
	 */
	private static boolean empty(Activity screen) {
		return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() == 0;
	}

	@Test
	public void adShowsABannerAndTheTabScreenOpensItsFiveEmptyScreens() {
		Host.prepare();
		Context context = RuntimeEnvironment.getApplication();
		// the user leaves the screen and comes back: still one banner
		Activity ad = Robolectric.buildActivity(AdActivity.class).setup().pause().stop().restart().start().resume().get();
		LinearLayout banner = (LinearLayout) ad.findViewById(R.id.ad);
		assertEquals(1, banner.getChildCount());
		assertTrue(banner.getChildAt(0) instanceof AdView);

		TabHost tabHost = ((MainTabActivity) Host.start(new Intent(context, MainTabActivity.class))).getTabHost();
		ShadowTabHost tabs = shadowOf(tabHost);
		List<String> labels = new ArrayList<String>();
		List<Class<?>> screens = new ArrayList<Class<?>>();
		// Five is the number of expected labels. setCurrentTab must come before getCurrentTabSpec,
		// because the shadow reports the spec of whichever tab is current.
		for (int i = 0; i < 5; i++) {
			tabHost.setCurrentTab(i);
			TabHost.TabSpec spec = tabs.getCurrentTabSpec();
			// The label is read from the maintabtv TextView inside the indicator view, so each tab
			// must be given a view as its indicator, not a plain string.
			labels.add(((TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.maintabtv)).getText().toString());
			// Each tab's content is an intent, which the test starts itself through Host.start to
			// obtain the screen.
			Activity screen = Host.start(shadowOf(spec).getContentAsIntent());
			screens.add(screen.getClass());
			assertTrue(empty(screen));
		}
		// The order of labels and classes is the tab order, index 0 to 4.
		assertEquals(Arrays.asList("Translator", "Dictionary", "Favorites", "Dialogue", "More"), labels);
		assertEquals(Arrays.<Class<?>>asList(TranslatorFragmentActivity.class, DictionaryFragmentActivity.class,
				FavoritesFragmentActivity.class, DialogueFragmentActivity.class, MoreFragmentActivity.class), screens);

		// ContainerActivity is not a tab and is opened from its own explicit intent.
		assertTrue(empty(Host.start(new Intent(context, ContainerActivity.class))));
	}
}
