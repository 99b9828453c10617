/*
 * Hosts the app's six feature screens as tabs and handles app-wide work: first-run help, the
 * splash screen, analytics, a banner ad and the back key. onCreate sets up Config, shared
 * instances and the analytics tracker before it builds the tabs, because onTabChanged sends a view
 * through the static tracker. onStart adds a banner only when none is shown and a day has passed
 * since the user last left the app through an ad, a time that onLeaveApplication records.
 * dispatchKeyEvent hands the back key to the translator and dialogue screens; other tabs need a
 * second press within one second to exit.
 */
package com.peltevio.translator;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.peltevio.translator.activityManager.ActivityManger;
import com.peltevio.translator.config.Config;
import com.peltevio.translator.constants.StaticInstance;
import com.peltevio.translator.utils.Tools;
import com.peltevio.translator.voice.Voice;
import com.peltevio.translator_.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 主界面
 */
public class MainActivity extends TabActivity implements TabHost.OnTabChangeListener,
		AdListener {

	/**
	 * Static so that other screens can report through it; it stays null until onCreate assigns it.
	 */
	public static Tracker tracker;

	public TabHost mTabHost;
	private LayoutInflater mInflater;
	/**
	 * Indicator view of the previously selected tab, kept so onTabChanged can restore its colour;
	 * null before the first selection.
	 */
	private View lasttab;
	/**
	 * Maps each tab tag, which is the localized tab name, to its indicator view; onTabChanged
	 * needs every tag it receives to be present here.
	 */
	private Map<String, View> tabViews = new HashMap<String, View>();

	/**
	 * Time of the last back press that showed the exit toast; because it starts at 0, the first
	 * press always shows the toast.
	 */
	private long lastBackTime;

	private LinearLayout adContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before any Config read below, including isFirst.
		Config.getInstance().setContext(this);

		StaticInstance.init(getApplicationContext());

		EasyTracker.getInstance().setContext(this);
		EasyTracker.getInstance().activityStart(this);
		tracker = EasyTracker.getTracker();

		boolean isFirst = Config.getInstance().isFirst();
		if (isFirst) {
			startHelp();
		}

		// Started after help, so when both launch, the splash screen sits above the help screen.
		startSplash();

		setContentView(R.layout.main);
		
		// Registers this instance in ActivityManger.activitys under its class name.
		ActivityManger.activitys.put(getClass().getName(), this);

		initViews();

		Voice.init(getApplicationContext());

	}

	@Override
	protected void onStart() {
		adContainer = (LinearLayout) findViewById(R.id.adContiner);
		// Set by onLeaveApplication. Example: a last tap at T and onStart at T + 3,600,000 ms is
		// one hour, under 86,400,000, so no banner is added.
		long lastTime = Config.getInstance().getLastTapTime();

		// 广告在上次点击一天后才再次显示
		if (adContainer.getChildCount() == 0 && System.currentTimeMillis() - lastTime > 24 * 60 * 60 * 1000) {
			// 24 * 60 * 60 * 1000 = 86,400,000 ms. Past that window, onStart adds an AdView to
			// the container unless it already holds one.
			AdView adView = new AdView(this, AdSize.SMART_BANNER,
					"YOUR_ADMOB_PUBLISHER_ID");
			adView.setAdListener(this);
			AdRequest request = new AdRequest();
			adContainer.addView(adView);

			adView.loadAd(request);
		}
		super.onStart();
	}

	private void startHelp() {
		Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
		startActivity(intent);
	}

	private void startSplash() {
		Intent intent = new Intent(getApplicationContext(),
				StartActivity.class);
		startActivity(intent);
	}

	/**
	 * Tab indices follow insertion order: 0 translator, 1 dictionary, 2 dialogue, 3 favorites, 4
	 * more, 5 ocr. dispatchKeyEvent depends on 0 and 2.
	 */
	public void initViews() {
		mInflater = LayoutInflater.from(this);

		mTabHost = getTabHost();
		TabHost.TabSpec spec;

		View view = mInflater.inflate(R.layout.maintabtxt, null);

		TextView maintabtv = (TextView) view.findViewById(R.id.maintabtv);
		maintabtv.setText(R.string.main_tab_translator);

		spec = mTabHost
				.newTabSpec(getString(R.string.main_tab_translator))
				.setIndicator(view)
				.setContent(new Intent(this, TranslatorActivity.class));
		mTabHost.addTab(spec);
		tabViews.put(getString(R.string.main_tab_translator), view);

		view = mInflater.inflate(R.layout.maintabtxt, null);

		maintabtv = (TextView) view.findViewById(R.id.maintabtv);
		maintabtv.setText(R.string.main_tab_dictionary);

		spec = mTabHost
				.newTabSpec(getString(R.string.main_tab_dictionary))
				.setIndicator(view)
				.setContent(new Intent(this, DictionaryActivity.class));
		mTabHost.addTab(spec);
		tabViews.put(getString(R.string.main_tab_dictionary), view);

		view = mInflater.inflate(R.layout.maintabtxt, null);

		maintabtv = (TextView) view.findViewById(R.id.maintabtv);
		maintabtv.setText(R.string.main_tab_dialogue);

		spec = mTabHost
				.newTabSpec(getString(R.string.main_tab_dialogue))
				.setIndicator(view)
				.setContent(new Intent(this, DialogueActivity.class));
		mTabHost.addTab(spec);
		tabViews.put(getString(R.string.main_tab_dialogue), view);

		view = mInflater.inflate(R.layout.maintabtxt, null);

		maintabtv = (TextView) view.findViewById(R.id.maintabtv);
		maintabtv.setText(R.string.main_tab_favorites);

		spec = mTabHost
				.newTabSpec(getString(R.string.main_tab_favorites))
				.setIndicator(view)
				.setContent(new Intent(this, FavoritesActivity.class));
		mTabHost.addTab(spec);
		tabViews.put(getString(R.string.main_tab_favorites), view);

		view = mInflater.inflate(R.layout.maintabtxt, null);

		maintabtv = (TextView) view.findViewById(R.id.maintabtv);
		maintabtv.setText(R.string.main_tab_more);

		spec = mTabHost.newTabSpec(getString(R.string.main_tab_more))
				.setIndicator(view)
				.setContent(new Intent(this, MoreActivity.class));
		mTabHost.addTab(spec);
		tabViews.put(getString(R.string.main_tab_more), view);

		view = mInflater.inflate(R.layout.maintabtxt, null);

		maintabtv = (TextView) view.findViewById(R.id.maintabtv);
		maintabtv.setText(R.string.main_tab_ocr);

		spec = mTabHost.newTabSpec(getString(R.string.main_tab_ocr))
				.setIndicator(view)
				.setContent(new Intent(this, OCRActivity.class));
		mTabHost.addTab(spec);
		tabViews.put(getString(R.string.main_tab_ocr), view);

		mTabHost.setOnTabChangedListener(this);

		// The first addTab already made tab 0 current, so this call does not change the tab and
		// the listener does not fire; the direct onTabChanged call below colours and tracks the
		// first tab.
		mTabHost.setCurrentTabByTag(getString(R.string.main_tab_translator));
		onTabChanged(getString(R.string.main_tab_translator));// 默认选中第一个

	}

	@Override
	public void onTabChanged(final String tabId) {

		if (lasttab != null) {
			TextView tabname = (TextView) lasttab.findViewById(R.id.maintabtv);
			tabname.setTextColor(getResources().getColor(R.color.top_tab_txt));
		}

		TextView tabname = (TextView) tabViews.get(tabId).findViewById(
				R.id.maintabtv);
		// The selected tab's text turns blue, rgb(0, 165, 255), while the previous one goes back
		// to top_tab_txt.
		tabname.setTextColor(Color.rgb(0, 165, 255));

		lasttab = tabViews.get(tabId);

		if (tabId.equals(getString(R.string.main_tab_translator))) {
		} else if (tabId.equals(getString(R.string.main_tab_ocr))) {
		} else if (tabId.equals(getString(R.string.main_tab_dictionary))) {
		} else if (tabId.equals(getString(R.string.main_tab_dialogue))) {
		} else if (tabId.equals(getString(R.string.main_tab_more))) {
		} else if (tabId.equals(getString(R.string.main_tab_favorites))) {
		}

		// Reports the tab tag as a screen view; tracker must already be set, which onCreate does
		// before initViews.
		tracker.sendView(tabId);

		// Hides the soft keyboard on every tab switch.
		Tools.dismissKeyBoard(this);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// 翻译和对话页由当前页自己处理返回键
			if (mTabHost.getCurrentTab() == 0 || mTabHost.getCurrentTab() == 2) {
				// Returns the child screen's result, so these two tabs decide for themselves
				// whether back is consumed.
				return getCurrentActivity().dispatchKeyEvent(event);

			} else
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Example: a first press at t = 5000 stores 5000 and shows the toast; a press
					// at 5600 is 600 ms later and finishes, while one at 6200 is 1200 ms later and
					// shows the toast again.
					if ((System.currentTimeMillis() - lastBackTime) < 1000) {
						finish();
					} else {
						lastBackTime = System.currentTimeMillis();

						Toast.makeText(getApplicationContext(),
								getString(R.string.app_exit_notic),
								Toast.LENGTH_SHORT).show();
					}
					// Down events are consumed here; the matching up event falls through to the
					// default handling.
					return true;
				}
			break;
		default:
			break;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onDismissScreen(Ad arg0) {
		System.out.println("ADonDismissScreen");
	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		System.out.println("ADonFailedToReceiveAd");
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
		System.out.println("ADonLeaveApplication");
		// Removes the banner, so onStart's empty-container check can add a fresh one once the day
		// has passed.
		adContainer.removeAllViews();
		Config.getInstance().setLastTapTime(System.currentTimeMillis());
	}

	@Override
	public void onPresentScreen(Ad arg0) {
		System.out.println("ADonPresentScreen");
	}

	@Override
	public void onReceiveAd(Ad arg0) {
		System.out.println("ADonReceiveAd");
	}

}
