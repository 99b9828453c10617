/*
 * Builds the main translation page: it wires the engine tabs, the go button and the clear button,
 * and swaps the content area between the history list and the result of a translation task.
 * translateType remembers the selected engine: 0 for google, 1 for bing and 2 for youdao. One
 * onClick handles both this page's buttons and the buttons of the result view, because each new
 * translate creator is given this object as its click listener. Each translation cancels the
 * previous task before starting a new one, so only the latest creator is held. The share,
 * examples, listen, expansion and favorite actions all read from that creator.
 */
package com.peltevio.translator.views;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.peltevio.translator.Expansion;
import com.peltevio.translator.config.Config;
import com.peltevio.translator.constants.StaticInstance;
import com.peltevio.translator.instance.FlagObj;
import com.peltevio.translator.utils.Tools;
import com.peltevio.translator.viewcreator.AbstractTranslateCreator;
import com.peltevio.translator.viewcreator.BingTranslateCreator;
import com.peltevio.translator.viewcreator.GoogleTranslateCreator;
import com.peltevio.translator.viewcreator.TranslatorHistoryListViewCreator;
import com.peltevio.translator.voice.Voice;
import com.peltevio.translator_.R;

import java.util.List;

public class Translator_1 extends AbstractSpinnerView implements View.OnClickListener{
	/**
	 * The task behind the latest request. It is null until the first translation, and the
	 * result-view actions in onClick read from it.
	 */
	public AbstractTranslateCreator<?> translateCreator;
	public ImageView translate;
	public ImageView google;
	public ImageView bing;
	public ImageView youdao;
	private ImageView clear;
	public AutoCompleteTextView input;
	public LinearLayout contentView;
	public LinearLayout translator_j;
	private Activity activity;
	/**
	 * Selected engine: 0 google, 1 bing, 2 youdao. The default of 0 matches the google tab that
	 * setOnClickListener selects at start.
	 */
	private int translateType;
	private GoogleTranslateCreator.ExampleListener externalExampleListener;
	/**
	 * Public, fixed listener that forwards to whatever setExampleListener stored last. It does
	 * nothing while none is set, so the target can change after this object has been handed out.
	 */
	public GoogleTranslateCreator.ExampleListener exampleListener =new GoogleTranslateCreator.ExampleListener() {
		
		@Override
		public void onClick(String sourceLangue, String targetLangue,
				String sourceWord, String targetWord) {
			if(externalExampleListener != null)
			externalExampleListener.onClick(sourceLangue, targetLangue, sourceWord, targetWord);
		}
	};
	/**
	 * initViews reads its views from instance, so getInstance must already have inflated the
	 * layout. initViews must also run before setOnClickListener attaches listeners to those views.
	 */
	public Translator_1(Activity activity) {
		super(activity);
		this.activity = activity;
		initViews();
		setOnClickListener();
	}
	
	@Override
	public List<FlagObj> getFlags() {
		return StaticInstance.getTFLAGS();
	}
	/**
	 * Passes true to cancel on the running task. Before the first translation there is no task,
	 * and nothing happens.
	 */
	public void cancelTranslate(){
		if(translateCreator != null)
			translateCreator.cancel(true);
	}
	
	public ImageView go;
	public ProgressBar pb;
	private void initViews(){
		google = (ImageView) instance.findViewById(R.id.google_translate);
		bing = (ImageView) instance.findViewById(R.id.bing_translate);
		youdao = (ImageView) instance.findViewById(R.id.youdao_translate);
		clear = (ImageView) instance.findViewById(R.id.del);
		translator_j = (LinearLayout) instance.findViewById(R.id.translate_j);
		translate = go = (ImageView) instance.findViewById(R.id.go);
		contentView = (LinearLayout)instance.findViewById(R.id.translatorcontentview);
		input = (AutoCompleteTextView) instance.findViewById(R.id.input_et);
		pb = (ProgressBar) instance.findViewById(R.id.progressbar);
		
		// The go button starts disabled and greyed. The watcher that toggles it is only added
		// later in setOnClickListener, so this first state has to be set here.
		go.setImageResource(R.drawable.go_press);
		go.setClickable(false);
		// Runs the clear branch of onClick, which hides the keyboard, empties the input and puts
		// the history list into the content area, so the page opens on history.
		onClick(clear);
	}

	private void setOnClickListener(){
		youdao.setOnClickListener(this);
		bing.setOnClickListener(this);
		google.setOnClickListener(this);
		translate.setOnClickListener(this);
		clear.setOnClickListener(this);
		//初始选择google
		onClick(google);
		//输入框为空时禁用翻译按钮
		input.addTextChangedListener(new TextWatcher() {
			
			// Any non-empty text, even one character, enables go with its normal icon. Clearing
			// the text to length 0 disables go again.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()==0){
					go.setClickable(false);
					go.setImageResource(R.drawable.go_press);
				}else{
					go.setClickable(true);
					go.setImageResource(R.drawable.go);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Besides this page's own ids, the export through favorite cases handle clicks from the
		// result view, which reach here through translateCreator.setOnClickListener(this). They
		// all dereference translateCreator, so they only work after a translation has been
		// started.
		switch (v.getId()) {
			case R.id.google_translate:
				//如果已经选中一个
				if(translateType == 1){
					bing.setImageResource(R.drawable.tab_bing);
				}else if(translateType == 2){
					youdao.setImageResource(R.drawable.tab_youdao);
				}
				// Only the previously selected tab is reset to its plain icon before the google
				// tab is shown pressed.
				google.setImageResource(R.drawable.tab_google_press);
				translateType = 0;
				// Switching engines while text is present translates again at once. With an empty
				// input only the tab changes.
				if(!input.getText().toString().equals("") &&input.getText() != null)
					googleTranslate();
				break;
			case R.id.go:
				// Runs the engine stored in translateType. Type 2 has no branch here, so go starts
				// nothing while youdao is selected.
				if(translateType == 0){
					googleTranslate();
				}else if(translateType == 1){
					bingTranslate();
				}
				break;
			case R.id.del:
				//清除输入框内容
				//还原原来的界面
				Tools.dismissKeyBoard(activity);
				// Setting empty text also fires the watcher, which disables go.
				input.setText("");
				addHistoryListView();
				break;
			case R.id.bing_translate:
				if(translateType == 0){
					google.setImageResource(R.drawable.tab_google);
				}else if(translateType == 2){
					youdao.setImageResource(R.drawable.tab_youdao);
				}
				bing.setImageResource(R.drawable.tab_bing_prass);
				translateType = 1;
				if(!input.getText().toString().equals("") && input.getText() != null)
					bingTranslate();
				break;
			case R.id.youdao_translate:
				if(translateType == 0){
					google.setImageResource(R.drawable.tab_google);
				}else if(translateType == 1){
					bing.setImageResource(R.drawable.tab_bing);
				}
				youdao.setImageResource(R.drawable.tab_youdao_prass);
				translateType = 2;
				// Selecting youdao only changes the tab icons and never starts a translation,
				// unlike the google and bing cases.
				break;
			// Shares four lines joined by CRLF: the language pair, the source text, the
			// translation and a fixed footer.
			case R.id.export:
				//分享翻译结果
				Tools.share(activity, "Translator", new StringBuilder().append(translateCreator.getFromTo()).append("\r\n").append(translateCreator.getTxt()).append("\r\n").append(translateCreator.getTrans()).append("\r\n").append("Powered By Translator").toString());
				break;
			case R.id.examples:
				// Passes the current language pair and both texts to exampleListener, which
				// forwards them to whatever setExampleListener stored.
				exampleListener.onClick(translateCreator.getSourceLangueValue(), translateCreator.getTargetLanguageValue(), translateCreator.getTxt(), translateCreator.getTrans());
				break;
			case R.id.listen:
				// Playback runs on its own thread to keep it off the UI thread. The language and
				// text are read here, so a translation started in between does not change them.
				final String tl = translateCreator.getTargetLanguageValue(), trans = translateCreator.getTrans();
				new Thread(){
					public void run() {
						Voice.playVoice(tl, trans, Config.getInstance().getVoiceType(),null);
					}
				}.start();
				
				break;
			case R.id.expantion:
				//启动一个扩展窗口
				startExpansion(translateCreator.getTrans());
				break;				
			case R.id.favorite:
				//保存收藏
				//先检测本地是否存在
				if(translateCreator.isExist()){
					translateCreator.getfCRUD().remove(translateCreator.getKey());
					translateCreator.getmTranslateContent().getFavorite().setBackgroundResource(R.drawable.favorites_button);
					Toast.makeText(activity, activity.getString(R.string.del_success), 1000).show();
				}else{
					translateCreator.getmTranslateContent().getFavorite().setBackgroundResource(R.drawable.icon_favorite_);
					translateCreator.saveFavorite();
					Toast.makeText(activity, activity.getString(R.string.collect_success), 1000).show();
				}
				break;
			default:
				break;
		}
				
	}
	
	/**
	 * Cancels any running task, resets the content area to history, then starts a new Google
	 * creator on the current input. A fresh creator is built for each request rather than reused,
	 * and it is then given this object as its click listener.
	 */
	public void googleTranslate(){
		if(translateCreator != null)
			translateCreator.cancel(true);
		addHistoryListView();
		translateCreator = new GoogleTranslateCreator(activity);
		translateCreator.execute(input.getText().toString());
		translateCreator.setOnClickListener(this);
	}
	
	/**
	 * Follows the same steps as googleTranslate, using a Bing creator instead.
	 */
	public void bingTranslate(){
		if(translateCreator != null)
			translateCreator.cancel(true);
		addHistoryListView();
		translateCreator = new BingTranslateCreator(activity);
		translateCreator.execute(input.getText().toString());
		translateCreator.setOnClickListener(this);
	}

	public View getView() {
		return instance;
	}

	@Override
	public boolean sourceAuto() {
		return true;
	}

	@Override
	public boolean targetAuto() {
		return false;
	}
	
	/**
	 * Takes effect on the next examples click. Passing null makes exampleListener do nothing.
	 */
	public void setExampleListener(GoogleTranslateCreator.ExampleListener listener){
		this.externalExampleListener = listener;
	}
	/**
	 * Root of the inflated translator layout. getInstance sets it and getView returns it.
	 */
	private View instance;
	@Override
	public View getInstance(LayoutInflater inflater) {
		// The layout is inflated with no parent, so the caller attaches the returned view itself.
		instance = inflater.inflate(R.layout.translator, null);
		return instance;
	}
	@Override
	public boolean forbidTargetButton() {
		return false;
	}
	
	/**
	 * Each call replaces whatever the content area holds, such as a previous result, with a newly
	 * created history list.
	 */
	private void addHistoryListView(){
		contentView.removeAllViews();
		contentView.addView(new TranslatorHistoryListViewCreator(activity).createHistoryListView());
	}
	
	/**
	 * Opens the Expansion activity and passes the translation under the extra key expansion.
	 */
	private void startExpansion(String trans){
		Intent intent = new Intent(activity,Expansion.class);
		intent.putExtra("expansion", trans);
		activity.startActivity(intent);
	}
	
	
	
}
