/*
 * Builds a dictionary page that runs lookups in one of two modes from a single input field: a
 * GoogleDictionary task, or a WIKI entry list fetched on a background WIKIThread and handed to the
 * UI thread through mHandler. curModel is set by tabListener and decides what the translate
 * button, the clear button and tab switches do. Clearing the input brings back a history list in
 * place of results. The favourite toggle saves or removes the current word in FavoriteCRUD under a
 * key built from the word and the source language value. Chosen WIKI entries and history items go
 * out through CallBack.
 */
package com.peltevio.translator.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevio.translator.GoogleMapActivity;
import com.peltevio.translator.adapter.WIKIAdapter;
import com.peltevio.translator.builder.StrBuilder;
import com.peltevio.translator.builder.URLBuilder;
import com.peltevio.translator.config.Config;
import com.peltevio.translator.constants.StaticInstance;
import com.peltevio.translator.db.FavoriteCRUD;
import com.peltevio.translator.instance.Favorites;
import com.peltevio.translator.instance.FlagObj;
import com.peltevio.translator.net.Net;
import com.peltevio.translator.parserxml.WIKIParser;
import com.peltevio.translator.utils.Tools;
import com.peltevio.translator.viewcreator.DictionaryHistoryListViewCreator;
import com.peltevio.translator.viewcreator.GoogleDictionary;
import com.peltevio.translator.viewcreator.WIKIListViewCreator;
import com.peltevio.translator.voice.Voice;
import com.peltevio.translator_.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class Dictionary_1 extends AbstractSpinnerView implements View.OnClickListener
{
	/**
	 * Receives a chosen WIKI value; pos is the source spinner position for result entries and 0
	 * for history items.
	 */
	public interface CallBack
	{
		void onString(String value, int pos);
	}

	private CallBack callBack;

	public LinearLayout word,contentView,translate;
	public ImageView clear, go,speak,google_button,wiki_button,googleMap,favorite;
	public TextView input,word_;
	public ProgressBar mProgressBar;

	
	private DictionaryHistoryListViewCreator mDictionaryHistoryListViewCreator;
	private WIKIListViewCreator mWIKIListViewCreator;
	
	private GoogleDictionary googleDictionary;

	private View instance;
	
	private Activity activity;

	private Net net = Net.getInstance();
	
	/** 当前使用的引擎1 google引擎,2 WIKI引擎 */
	private int curModel;

	private FavoriteCRUD fCRUD;

	/**
	 * Indexed by the source spinner position to get the language value used in WIKI URLs and
	 * favourite keys.
	 */
	private List<FlagObj> flags = StaticInstance.getTFLAGS();
	private static final int MSG_SHOW_PROGRESS_BAR = 0;
	private static final int MSG_ADD_WIKI_LIST = 1;
	private static final int MSG_DISMISS_PROGRESS_BAR = 2;
	
	
	/**
	 * Values for curModel; it stays 0, meaning neither mode, until initViews selects the Google
	 * tab.
	 */
	private final int google= 1,wiki=2;
	
	
	/**
	 * Assigned only on the UI thread from the finished WIKIThread, and indexed by
	 * wikiItemClickListener with the clicked row position.
	 */
	private List<String> wikiList;
	
	/**
	 * The latest WIKI lookup: it is replaced on each new lookup and nulled on tab switches, so the
	 * handler compares incoming results against it.
	 */
	private WIKIThread wikiThread;
	
	/**
	 * Every view change for a WIKI lookup happens here, because WIKIThread only posts messages and
	 * never touches views itself.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_ADD_WIKI_LIST:
				// The progress bar is hidden through a separate queued message, so this happens
				// even when the result below is dropped.
				mHandler.sendEmptyMessage(MSG_DISMISS_PROGRESS_BAR);
				// A lookup interrupted by a tab switch or a newer lookup shows nothing.
				if (msg.obj != wikiThread)
					break;
				wikiList = wikiThread.list;
				contentView.removeAllViews();
				// An empty or failed result only shows a toast and leaves the content area empty.
				if(wikiList == null || wikiList.size()==0){
					Toast.makeText(activity, activity.getString(R.string.noWIKIContent), 1000).show();
				}else{
					WIKIAdapter adapter = new WIKIAdapter(activity, wikiList);
					ListView lv = new ListView(activity);
					// Cache colour hint 0 keeps the list background transparent while scrolling.
					lv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					lv.setCacheColorHint(0);
					lv.setOnItemClickListener(wikiItemClickListener);
					lv.setDivider(new BitmapDrawable(BitmapFactory.decodeResource(activity.getResources(), R.drawable.dotted_line)));
					
					lv.setAdapter(adapter);
					contentView.addView(lv);
				}
				
				
				break;
			// Clears old results when a lookup starts and switches go to the same go_press image
			// used while the input is empty.
			case MSG_SHOW_PROGRESS_BAR:
				contentView.removeAllViews();
				if (mProgressBar.getVisibility() != View.VISIBLE)
					mProgressBar.setVisibility(View.VISIBLE);
				go.setImageResource(R.drawable.go_press);
				break;

			case MSG_DISMISS_PROGRESS_BAR:
				if (mProgressBar.getVisibility() == View.VISIBLE)
					mProgressBar.setVisibility(View.GONE);
				go.setImageResource(R.drawable.go);
				break;
			}
		}
	};

	/**
	 * initViews calls findViewById on instance, so instance must already hold the layout inflated
	 * by getInstance(LayoutInflater) when the constructor reaches it.
	 */
	public Dictionary_1(final Activity activity)
	{
		super(activity);
		this.activity = activity;
		fCRUD = new FavoriteCRUD(activity);
		initViews();
	}

	private void initViews()
	{
		word = (LinearLayout)instance.findViewById(R.id.word);
		clear = (ImageView) instance.findViewById(R.id.del);
		go = (ImageView) instance.findViewById(R.id.go);
		input = (TextView) instance.findViewById(R.id.inputText);
		word_ = (TextView)instance.findViewById(R.id.word_);
		speak = (ImageView)instance.findViewById(R.id.speak);
		translate = (LinearLayout)instance.findViewById(R.id.transltate);
		google_button = (ImageView)instance.findViewById(R.id.google_translate);
		wiki_button = (ImageView)instance.findViewById(R.id.wiki_translate);
		contentView = (LinearLayout)instance.findViewById(R.id.contentgroup);
		mProgressBar = (ProgressBar) instance.findViewById(R.id.progressBar);
		googleMap = (ImageView)instance.findViewById(R.id.googleMap);
		favorite = (ImageView)instance.findViewById(R.id.favorite);
		
		mDictionaryHistoryListViewCreator = new DictionaryHistoryListViewCreator(activity);
		mWIKIListViewCreator = new WIKIListViewCreator(activity);
		mWIKIListViewCreator.setOnItemClickListener(wikiHistoryItem);
		
		google_button.setOnClickListener(tabListener);
		wiki_button.setOnClickListener(tabListener);
		googleMap.setOnClickListener(tabListener);
		
		// Starts in the same state as the watcher's empty-input branch: translate is not clickable
		// and go shows go_press.
		go.setImageResource(R.drawable.go_press);
		translate.setOnClickListener(this);
		clear.setOnClickListener(this);
		speak.setOnClickListener(this);
		favorite.setOnClickListener(this);
		translate.setClickable(false);
		input.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Empty input hides the word row and shows the dictionary history list, even in
				// WIKI mode; onClick(clear) swaps in the WIKI list afterwards when needed.
				if (s.length() == 0)
				{
					word.setVisibility(View.GONE);
					go.setImageResource(R.drawable.go_press);
				    contentView.removeAllViews();
				    contentView.addView(mDictionaryHistoryListViewCreator.getHistoryListView());
					translate.setClickable(false);
				}
				else
				{
					go.setImageResource(R.drawable.go);
					translate.setClickable(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}

		});
		// At this point curModel is still 0, so this call adds neither history list. Selecting the
		// Google tab then sets curModel to google and, with empty input, calls onClick(clear)
		// again, which adds the dictionary history list.
		onClick(clear);
		tabListener.onClick(google_button);
	}

	public void setCallBack(CallBack callBack)
	{
		this.callBack = callBack;
	}

	public void showProgressBar()
	{
		mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS_BAR);
	}

	public void dismissProgressBar()
	{
		mHandler.sendEmptyMessage(MSG_DISMISS_PROGRESS_BAR);
	}



	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.favorite:
			// The source spinner's value. The key must be built exactly
			// as in saveFavorite() so that isExist() finds entries saved there; the same key
			// toggles the favourite on and off.
			String languageValue = flags.get(getSourceLanguageSpinner_pos()).getValue();
			String key = StrBuilder.builderFavoriteKey(input.getText().toString(), languageValue);
			if (fCRUD.isExist(key))
			{
				fCRUD.remove(key);
				favorite.setImageResource(R.drawable.icon_favorite);
				Toast.makeText(activity, activity.getString(R.string.del_success), 1000).show();
			}
			else
			{
				saveFavorite(input.getText().toString() ,"googleDictionary");
				Toast.makeText(activity, activity.getString(R.string.collect_success), 1000).show();
				favorite.setImageResource(R.drawable.icon_favorite_);
			}
			break;
		case R.id.del:
			// On an empty field a first tap only hides the keyboard. Otherwise emptying the text
			// fires the watcher, which adds the dictionary history list. The lines below then
			// replace it with the current mode's list; in WIKI mode, for example, the WIKI list
			// ends up showing.
			if(input.getText().length()==0){
				Tools.dismissKeyBoard(activity);
			}else{
				input.setText("");
			}
			if(word.getVisibility()==View.VISIBLE){
				word.setVisibility(View.GONE);
			}
			contentView.removeAllViews();
			if(curModel==google){
				contentView.addView(mDictionaryHistoryListViewCreator.getHistoryListView());
			}else if(curModel == wiki){
				contentView.addView(mWIKIListViewCreator.getListView());
			}
			break;
		case R.id.transltate:
			word.setVisibility(View.GONE);
			// Cancels any earlier GoogleDictionary task before starting a new one for the current
			// text.
			if(curModel == google){
				if (googleDictionary != null)
					googleDictionary.cancel(true);
				googleDictionary = new GoogleDictionary(activity);
				googleDictionary.execute(input.getText().toString());	
			}else if(curModel == wiki){
				// Empty input in WIKI mode shows the WIKI history list and breaks before the
				// keyboard is dismissed.
				if(input.getText()==null || input.getText().toString().equals("")){
					contentView.removeAllViews();
					contentView.addView(mWIKIListViewCreator.getListView());
					break;
				}
				// The old thread may still finish and post, but the handler drops its message
				// because wikiThread no longer refers to it.
				if(wikiThread!=null)
					wikiThread.interrupt();				
				 wikiThread = new WIKIThread();
				 wikiThread.start();
			}
			Tools.dismissKeyBoard(activity);
			break;
		case R.id.speak:
			// Playback runs off the UI thread; the language is detected from the text in word_,
			// not from the input field.
			new Thread(){
				@Override
				public void run()
				{
					Voice.playVoice(URLBuilder.detectLanguage(word_.getText().toString()), word_.getText().toString(), Config.getInstance().getVoiceType(), null);
				}
			}.start();
			break;
		default:

		}
	}

	/**
	 * Each tab first stops any pending lookup of either kind; a nulled WIKIThread has its late
	 * result dropped by the handler. Non-empty input is then looked up again in the newly chosen
	 * mode.
	 */
	public View.OnClickListener tabListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.google_translate:
				curModel = google;
				if(googleDictionary!=null){
					googleDictionary.cancel(true);
					googleDictionary = null;
				}
				if(wikiThread!=null){
					wikiThread.interrupt();
					wikiThread = null;
				}
				// With empty input this reuses the clear logic, which adds the dictionary history
				// list now that curModel is google.
				if(input.getText()==null || input.getText().toString().equals("")){
					Dictionary_1.this.onClick(clear);
				}else{
					googleDictionary = new GoogleDictionary(activity);
					googleDictionary.execute(input.getText().toString());	
				}
				
				google_button.setImageResource(R.drawable.tab_google_press);
				wiki_button.setImageResource(R.drawable.tab_wiki);
				break;

			case R.id.wiki_translate:
				if(googleDictionary!=null){
					googleDictionary.cancel(true);
					googleDictionary = null;
				}
				if(wikiThread!=null){
					wikiThread.interrupt();
					wikiThread = null;
				}
				curModel = wiki;
				google_button.setImageResource(R.drawable.tab_google);
				wiki_button.setImageResource(R.drawable.tab_wiki_press);
				word.setVisibility(View.GONE);
				if(input.getText()==null || input.getText().toString().equals("")){
					contentView.removeAllViews();
					contentView.addView(mWIKIListViewCreator.getListView());
					
				}else{
					wikiThread = new WIKIThread();
					wikiThread.start();
				}
				
				break;
			case R.id.googleMap:
				startMap();
				break;
			}
		}
	};

	/**
	 * Fetches and parses the WIKI list for the current input and source language, then posts
	 * MSG_ADD_WIKI_LIST.
	 */
	public class WIKIThread extends Thread{
		/**
		 * Stays null when the request or the parsing throws, and the handler treats null the same
		 * as an empty list.
		 */
		private List<String> list;

		@Override
		public void run()
		{
			mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS_BAR);
			// The spinner position and the input text are read when run executes on this worker
			// thread, not when the thread was created.
			FlagObj flag = flags.get(getSourceLanguageSpinner_pos());
			try {
			String source = input.getText().toString();
			String url = URLBuilder.builderWIKIListURL(source, flag.getValue());
			InputStream is = net.getInputStreamByEntity(net.getEntityByUrl(url));
			list = WIKIParser.parserWIKI(is);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Passes this thread as obj so the handler can tell whether it is still the current
			// lookup. The message is sent even after an exception, so the progress bar is always
			// hidden.
			mHandler.obtainMessage(MSG_ADD_WIKI_LIST, this).sendToTarget();
			super.run();
		}
	}
	
	/**
	 * History items forward only the value, with position 0.
	 */
	WIKIListViewCreator.WIKIHistoryItemClick wikiHistoryItem = new WIKIListViewCreator.WIKIHistoryItemClick()
	{	
		@Override
		public void onClick(String url,String value){
			if(callBack!=null)
				callBack.onString(value, 0);
		}
	};
	
	
	/**
	 * The position maps straight to wikiList, the list the current adapter was built from; null
	 * entries and a missing callback are skipped.
	 */
	private AdapterView.OnItemClickListener wikiItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			String entry = wikiList.get(position);
			if(entry != null && callBack!=null){
				callBack.onString(entry, getSourceLanguageSpinner_pos());
			}
		}
	};
	
	public void startMap()
	{
		Intent intent = new Intent(activity, GoogleMapActivity.class);
		activity.startActivity(intent);
	}
	
	
	/**
	 * @param input_
	 *            词
	 */
	private void saveFavorite(String input_,String model)
	{
		// Builds the same key that the favourite toggle checks. The word fills both the source and
		// target fields, the source language value is stored as the target language, and the
		// current time is recorded.
		int pos = getSourceLanguageSpinner_pos();
		String languageValue = flags.get(pos).getValue();
		String key = StrBuilder.builderFavoriteKey(input_, languageValue);
		Favorites f = new Favorites();
		f.setModel("googleDictionary");
		f.setFormto(flags.get(pos).getText());
		f.setSourcePos(pos);
		f.setSourceWord(input_);
		f.setTargetWord(input_);
		f.setTargetLangue(languageValue);
		f.setKey(key);
		f.setTime(System.currentTimeMillis());
		fCRUD.save(f);
	}

	@Override
	public View getInstance(LayoutInflater inflater)
	{
		// Inflated without a parent; this is the view that initViews searches and that
		// getInstance() returns.
		instance = inflater.inflate(R.layout.dictionary, null);
		return instance;
	}

	@Override
	public List<FlagObj> getFlags()
	{
		return StaticInstance.getTFLAGS();
	}

	@Override
	public boolean sourceAuto()
	{
		return true;
	}

	@Override
	public boolean targetAuto()
	{
		return false;
	}

	@Override
	public boolean forbidTargetButton()
	{
		return true;
	}

	public View getInstance()
	{
		return this.instance;
	}
}
