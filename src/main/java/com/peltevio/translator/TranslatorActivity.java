/*
 * Hosts three swipeable pages: translator_1's view, translator_2's view and a simple browser.
 * Clicking an example in translator_1 copies the chosen language labels into translator_2, moves
 * to page 1 and fetches example sentences on a background thread. The JSON reply is posted back
 * through mHandler, which parses it and fills translator_2's source and target lists. A link
 * clicked in translator_2 opens in the browser page when it looks like a URL; returning to page 0
 * clears translator_2, and pausing cancels any running translation in translator_1.
 */
package com.peltevio.translator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.peltevio.translator.activityManager.ActivityManger;
import com.peltevio.translator.adapter.DialogueViewPagerAdapter;
import com.peltevio.translator.builder.URLBuilder;
import com.peltevio.translator.constants.StaticInstance;
import com.peltevio.translator.instance.FlagObj;
import com.peltevio.translator.myviews.TViewPager;
import com.peltevio.translator.net.Net;
import com.peltevio.translator.viewcreator.GoogleTranslateCreator;
import com.peltevio.translator.views.SimpleBrowser;
import com.peltevio.translator.views.Translator_1;
import com.peltevio.translator.views.Translator_2;
import com.peltevio.translator_.R;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class TranslatorActivity extends ActivityManger implements
		ViewPager.OnPageChangeListener {
	private TViewPager mViewPager;
	private List<View> views = new ArrayList<View>();
	private DialogueViewPagerAdapter viewPagerAdapter;
	public Translator_1 translator_1;
	public Translator_2 translator_2;
	public SimpleBrowser mSimpleBrowser;
	public TViewPager getmViewPager(){
		return mViewPager;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mViewPager = new TViewPager(getApplicationContext());
		translator_1 = new Translator_1(this);
		translator_2 = new Translator_2(this);
		mSimpleBrowser = new SimpleBrowser(this);
		// The order of adding fixes the page indices 0, 1 and 2 that setCurrentItem and
		// onPageSelected rely on.
		views.add(translator_1.getView());
		views.add(translator_2.getView());
		views.add(mSimpleBrowser.getInstance());
		viewPagerAdapter = new DialogueViewPagerAdapter(views);
		mViewPager.setAdapter(viewPagerAdapter);
		setContentView(mViewPager);
		translator_1.setExampleListener(exampleListener);
		mViewPager.setOnPageChangeListener(this);
		translator_2.setUrlClickListener(mUrlClick);
	}

	Translator_2.UrlClick mUrlClick = new Translator_2.UrlClick() {
		private String urlPattern = "[a-zA-z]+://[^\\s]*";
		@Override
		public void onClick(String url) {
			if (url.matches(urlPattern)) {
				mSimpleBrowser.loadUrl(url);
				mViewPager.setCurrentItem(2);
			}else{
				Toast.makeText(getApplicationContext(), getString(R.string.linkerror), Toast.LENGTH_SHORT).show();
			}
		}
	};
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Only a return to page 0 clears translator_2; selecting page 1 or 2 keeps its content.
		if (arg0 == 0)
			translator_2.clearAll();
	}

	/**
	 * Filled by mHandler from the example JSON; element 0 feeds translator_2's source list and
	 * element 1 its target list.
	 */
	ArrayList<ArrayList<ArrayList<ArrayList<String>>>> lists;
	private List<FlagObj> flags = StaticInstance.getTFLAGS();
	private Net net = Net.getInstance();
	private Gson gson = new Gson();
	public GoogleTranslateCreator.ExampleListener exampleListener = new GoogleTranslateCreator.ExampleListener() {
		@Override
		public void onClick(final String sourceLangue,
				final String targetLangue, final String sourceWord,
				final String targetWord) {

			// The labels come from the spinners' current positions in flags, while the language
			// codes passed in are used only to build the request URL.
			String sl = flags.get(translator_1.getSourceLanguageSpinner_pos())
					.getText();
			String tl = flags.get(translator_1.getTargetLanguageSpinner_pos())
					.getText();

			translator_2.setLangue(sl, tl);
			mViewPager.setCurrentItem(1);

			// The request runs off the main thread; its result reaches the views only through
			// mHandler. On an exception the stack trace is printed and no message is sent, so
			// translator_2 keeps what it showed.
			new Thread() {
				public void run() {
					try {
						// Both words are URL-encoded as UTF-8 before being placed in the request
						// URL.
						String tw = URLEncoder.encode(targetWord, "utf-8");

						String url = URLBuilder.builderGoogleExamples(
								sourceLangue, targetLangue,
								URLEncoder.encode(sourceWord, "utf-8"), tw);
						String json = net.getStringByUrl(url, "utf-8");
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("json", json);
						msg.setData(b);
						mHandler.sendMessage(msg);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	};
	/**
	 * Created as a field on the main thread, so handleMessage runs where translator_2 may be
	 * updated. The JSON must be an array with at least two elements.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String json = msg.getData().getString("json");
			// Decoding into the raw ArrayList type yields untyped nested values that are assigned
			// to lists without checks.
			lists = gson.fromJson(json, ArrayList.class);
			translator_2.setSourceList(lists.get(0));
			translator_2.setTargetList(lists.get(1));
		}
	};

	@Override
	protected void onPause() {
		// Stops translator_1's translation before the activity goes to the background.
		translator_1.cancelTranslate();
		super.onPause();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key events, back included, go to the pager and its pages instead of the activity's
		// default dispatch.
		return mViewPager.dispatchKeyEvent(event);
	}
}
