/*
 * Shows a web page in a WebView with a progress bar, a back button, shortcuts to the main tabs and
 * a favourite toggle. With a URL extra that URL is loaded and the favourite button hidden;
 * otherwise a word and a position into the flag list are read from the intent. The flag's value
 * picks the Wikipedia language subdomain, or for values containing "Auto" the language is detected
 * on a worker thread first, and each opened article is saved to wiki history. Favourites use the
 * key value + word + "WIKI", which onStart and the toggle check to pick the icon and to add or
 * remove the entry.
 */
package com.peltevio.translator;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.peltevio.translator.activityManager.ActivityManger;
import com.peltevio.translator.builder.URLBuilder;
import com.peltevio.translator.constants.StaticInstance;
import com.peltevio.translator.db.FavoriteCRUD;
import com.peltevio.translator.db.WIKICRUD;
import com.peltevio.translator.instance.Favorites;
import com.peltevio.translator.instance.FlagObj;
import com.peltevio.translator.instance.History.WIKIHistory;
import com.peltevio.translator.myviews.MyWebView;
import com.peltevio.translator_.R;

import java.util.List;

public class WebViewActivity extends ActivityManger implements
		View.OnClickListener {
	/**
	 * Intent extras: a full URL, the word to look up, and an int position into flags.
	 */
	public static String INTENT_KEY_URL = "WIKIURL";
	public static String INTENT_KEY_STR = "WIKI_STR";
	public static String INTENT_KEY_VALUE = "WIKIVALUE";
	private MyWebView mWebView;
	private RelativeLayout dic_trans, dic_ocr, dic_dic, dic_dialog, dic_more;
	private Button back;
	private ProgressBar progressbar;
	private Button favorite;

	private FavoriteCRUD fCRUD;
	private String name;
	private String value;
	private int pos;
	private List<FlagObj> flags = StaticInstance.getTFLAGS();

	WebChromeClient mWebChromeClient = new WebChromeClient() {
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden; any lower value, as on a new navigation, shows it again
			// and updates the progress.
			if (newProgress == 100) {
				progressbar.setVisibility(View.GONE);// 加载完网页进度条消失
			} else {
				if (progressbar.getVisibility() == View.GONE)
					progressbar.setVisibility(View.VISIBLE);
				progressbar.setProgress(newProgress);// 设置进度值
			}
		};
	};

	WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link in this same WebView and returning true keeps navigation inside the
			// page instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}

	};
	WIKICRUD wikiCRUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wiki);
		// 初始化View
		initViews();
		// Must exist before loadData runs, since the word branches save history through it.
		wikiCRUD = new WIKICRUD(getApplicationContext());
		String url = getIntent().getStringExtra(INTENT_KEY_URL);

		if (url != null) {
			favorite.setVisibility(View.GONE);
			loadData(url);
		} else {
			favorite.setVisibility(View.VISIBLE);
			name = getIntent().getStringExtra(INTENT_KEY_STR);
			// With no extra the position defaults to 0, so the first flag's value is used.
			pos = getIntent().getIntExtra(INTENT_KEY_VALUE, 0);
			value = flags.get(pos).getValue();
			// 打开wiki网页
			loadData(name, value);
		}
	}

	@Override
	protected void onStart() {
		// Runs on every start, so the icon reflects changes made while the page was away. In URL
		// mode name and value are null and the key checked is "nullnullWIKI", while the button
		// stays hidden.
		if (fCRUD.isExist(value + name + "WIKI"))
			favorite.setBackgroundResource(R.drawable.icon_favorite_);
		else
			favorite.setBackgroundResource(R.drawable.icon_favorite);
		super.onStart();
	}

	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

	private void initViews() {
		// Created here because onStart and onClick both use it.
		fCRUD = new FavoriteCRUD(getApplicationContext());
		mWebView = (MyWebView) findViewById(R.id.webView);
		back = (Button) findViewById(R.id.back);
		dic_trans = (RelativeLayout) findViewById(R.id.dic_trans);
		dic_ocr = (RelativeLayout) findViewById(R.id.dic_ocr);
		dic_dic = (RelativeLayout) findViewById(R.id.dic_dic);
		dic_dialog = (RelativeLayout) findViewById(R.id.dic_dialogue);
		dic_more = (RelativeLayout) findViewById(R.id.dic_more);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);

		favorite = (Button) findViewById(R.id.favorite);
		favorite.setOnClickListener(this);

		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);

		back.setOnClickListener(backListener);

		dic_trans.setOnClickListener(topBarListener);
		dic_ocr.setOnClickListener(topBarListener);
		dic_dic.setOnClickListener(topBarListener);
		dic_dialog.setOnClickListener(topBarListener);
		dic_more.setOnClickListener(topBarListener);
	}

	final void loadData(String url) {
		mWebView.loadUrl(url);
	}

	private void loadData(final String word, final String value) {
		// contains() means any value holding "zh", e.g. "zh-TW", maps to zh.wikipedia.org/wiki/
		// plus the encoded word, with history key word + "zh".
		if (value.contains("zh")) {
			String lang = "zh";
			String url = "http://" + lang + ".wikipedia.org/wiki/";
			loadData(url + Uri.encode(word));
			WIKIHistory wiki = new WIKIHistory();
			wiki.setKey(word + lang);
			wiki.setSourceValue(lang);
			wiki.setStr(word);
			wikiCRUD.save(wiki);
		} else if (value.contains("Auto")) {

			new Thread() {
				// Shadows the method's value parameter; run writes the detected code here before
				// signalling, and the handler reads it.
				private String value;
				// As a field initializer this Handler is built when new Thread() runs on the
				// calling thread, so its handleMessage runs there and may load the WebView.
				private Handler mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// A detected code containing "zh" is reduced to "zh"; any other code is
						// used as the subdomain unchanged.
						if (value.contains("zh")) {
							value = "zh";
							String url = "http://" + value + ".wikipedia.org/wiki/";
							loadData(url + Uri.encode(word));
						} else {
							String url = "http://" + value + ".wikipedia.org/wiki/";
							loadData(url + Uri.encode(word));
						}
					}
				};

				public void run() {
					value = URLBuilder.detectLanguage(word);
					// The page load is signalled before the history entry is saved, and the save
					// itself runs on the worker thread.
					mHandler.sendEmptyMessage(0);
					WIKIHistory wiki = new WIKIHistory();
					wiki.setKey(word + value);
					wiki.setSourceValue(value);
					wiki.setStr(word);
					wikiCRUD.save(wiki);

				};
			}.start();

		} else {
			String url = "http://" + value + ".wikipedia.org/wiki/";
			loadData(url + Uri.encode(word));
			WIKIHistory wiki = new WIKIHistory();
			wiki.setKey(word + value);
			wiki.setSourceValue(value);
			wiki.setStr(word);
			wikiCRUD.save(wiki);
		}
	}

	// 切换mainActivity的标签页并关闭当前页面
	View.OnClickListener topBarListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Expects a registered MainActivity. Tabs 0, 1, 2, 4 and 5 (translator, dictionary,
			// dialogue, more, ocr) are selected; an open GoogleMapActivity and this page are then
			// closed.
			MainActivity mainActivity = (MainActivity) ActivityManger
					.getInstance(MainActivity.class);
			switch (arg0.getId()) {
			case R.id.dic_trans:
				mainActivity.mTabHost.setCurrentTab(0);
				break;
			case R.id.dic_dic:
				mainActivity.mTabHost.setCurrentTab(1);
				break;
			case R.id.dic_dialogue:
				mainActivity.mTabHost.setCurrentTab(2);
				break;
			case R.id.dic_more:
				mainActivity.mTabHost.setCurrentTab(4);
				break;
			case R.id.dic_ocr:
				mainActivity.mTabHost.setCurrentTab(5);
				break;
			}

			Activity a = ActivityManger.getInstance(GoogleMapActivity.class);
			if (a != null)
				a.finish();
			finish();
		}
	};

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Stores the word as both source and target word, with the flag position and its display text,
	 * under the key that isExist and remove look up.
	 */
	private void saveFavorite(String str, String value) {
		Favorites f = new Favorites();
		f.setSourceWord(str);
		f.setTargetLangue(value);
		// This key format must match the isExist and remove lookups.
		f.setKey(value + str + "WIKI");
		f.setModel("wiki");
		f.setTime(System.currentTimeMillis());
		f.setTargetWord(str);
		f.setTargetPos(pos);
		f.setFormto(flags.get(pos).getText());
		fCRUD.save(f);
	}

	@Override
	public void onClick(View v) {
		// Toggles the entry: if the key is absent it is saved and the icon set filled, otherwise
		// it is removed and the outline icon restored.
		if (!fCRUD.isExist(value + name + "WIKI")) {
			saveFavorite(name, value);
			favorite.setBackgroundResource(R.drawable.icon_favorite_);
			Toast.makeText(getApplicationContext(), getString(R.string.collect_success), 1000).show();
		} else {
			fCRUD.remove(value + name + "WIKI");
			Toast.makeText(getApplicationContext(), getString(R.string.del_success), 1000).show();
			favorite.setBackgroundResource(R.drawable.icon_favorite);
		}
	}
}
