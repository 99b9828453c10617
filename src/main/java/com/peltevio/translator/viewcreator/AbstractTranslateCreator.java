/*
 * Runs one translation as an AsyncTask and shows the result in the translator activity. Subclasses
 * supply the network fetch, JSON parsing, result extraction and view building, and doInBackground
 * chains them. It reads the selected languages, builds a cache key, and reuses JSON saved in
 * history by the same model or else fetches it. It then parses the JSON, saves a history row and
 * builds the view. onPreExecute must run first because it sets ta, which doInBackground reads.
 * onProgressUpdate then shows the view or a failure toast and re-enables the controls.
 */
package com.peltevio.translator.viewcreator;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.peltevio.translator.TranslatorActivity;
import com.peltevio.translator.activityManager.ActivityManger;
import com.peltevio.translator.config.Config;
import com.peltevio.translator.constants.StaticInstance;
import com.peltevio.translator.db.FavoriteCRUD;
import com.peltevio.translator.db.TranslatorHistoryCRUD;
import com.peltevio.translator.instance.Favorites;
import com.peltevio.translator.instance.FlagObj;
import com.peltevio.translator.instance.History.TranslatorHistory;
import com.peltevio.translator.net.Net;
import com.peltevio.translator.utils.Tools;
import com.peltevio.translator.voice.Voice;
import com.peltevio.translator_.R;

import java.util.List;

public abstract class AbstractTranslateCreator<T> extends
		AsyncTask<Object, Object, Object> {
	protected LayoutInflater inflater;
	protected TranslatorHistoryCRUD thcrud;
	protected FavoriteCRUD fCRUD;
	protected Context context;
	protected Gson gson = new Gson();
	protected TranslatorActivity ta;
	protected String txt;
	protected String sourceLangueValue;
	protected String targetLanguageValue;
	/**
	 * Language list read once at construction; sourcePos and targetPos index into it.
	 */
	protected List<FlagObj> flags = StaticInstance.getTFLAGS();
	protected FlagObj sourceFlag;
	protected FlagObj targetFlag;
	protected int sourcePos;
	protected int targetPos;
	protected Net net = Net.getInstance();
	protected String trans;
	/**
	 * Starts null and is set from the second execute argument or by the cache or network lookup.
	 */
	protected String json = null;
	protected String key = null;
	private String fromTo;
	protected T t;
	protected TranslateContent mTranslateContent;

	public AbstractTranslateCreator(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.thcrud = new TranslatorHistoryCRUD(context);
		this.fCRUD = new FavoriteCRUD(context);
		this.context = context;
		mTranslateContent = new TranslateContent(context);
	}

	/**
	 * 生成view
	 * 
	 * @param t
	 * @return
	 */
	public abstract View createView(T t);

	/**
	 * 获取json返回解析过的结果对象
	 * 
	 * @param json
	 * @return
	 */
	public abstract T getObject(String json);

	/**
	 * 要获取的结果字符串
	 * 
	 * @return
	 */
	public abstract String getTrans(T t);

	/**
	 * 获取json字符串
	 * 
	 * @return
	 */
	public abstract String getStringFromNet();

	/**
	 * 翻译模块名字
	 * 
	 * @return
	 */
	public abstract String translateModel();

	@Override
	protected Object doInBackground(Object... params) {
		// a Looper may already be prepared on this thread
		try {
			// Worker threads are pooled, so a later task can land on a thread that an earlier task
			// already prepared.
			Looper.prepare();
		} catch (Exception e) {
		}
		sourcePos = ta.translator_1.getSourceLanguageSpinner_pos();
		targetPos = ta.translator_1.getTargetLanguageSpinner_pos();
		sourceFlag = flags.get(sourcePos);
		targetFlag = flags.get(targetPos);
		sourceLangueValue = sourceFlag.getValue();
		targetLanguageValue = targetFlag.getValue();
		// params[0] is the text to translate, and an optional params[1] is ready JSON that skips
		// both the history lookup and the network.
		txt = (String) params[0];
		if (params.length > 1)
			json = (String) params[1];
		if (txt == null || txt.length() == 0) {
			// Passing a lone null as the varargs argument makes values itself null in
			// onProgressUpdate, which then shows the failure toast.
			publishProgress(null);
			return null;
		}

		// The key joins the source value, the text and the target value, so values en and fr with
		// text hi give enhifr.
		key = createKey(sourceFlag, targetFlag, txt);
		if (json == null) {
			json = getJsonByKey(key);
		
			if (json == null || json.equals("")) {
				publishProgress(null);
				return null;
			}
		}
		t = getObject(json);
		trans = getTrans(t);
		// A whitespace-only result counts as a failure, the same as a null one.
		if (trans == null || (trans != null && trans.trim().length() == 0)) {
			publishProgress(null);
			return null;
		}
		System.out.println("Trans>>>" + trans);
		fromTo = sourceFlag.getText() + " to " + targetFlag.getText();
		// History is saved before the view is built, so the translation is recorded even if
		// createView then returns null.
		saveHistory();
        View v= createView(t);
        if(v==null){
        	publishProgress(null);
        	return null;
        }else{
        	mTranslateContent.getmScrollView().addView(createView(t));
        }
		
		if (Config.getInstance().isAutoVoice()) {
			System.out.println("autoVoice");
			// Speech runs on its own thread so this task does not wait for playback to finish.
			new Thread() {
				public void run() {
					Voice.playVoice(getTargetLanguageValue(), getTrans(),
							Config.getInstance().getVoiceType(),
							BingTranslateCreator.token);
				}
			}.start();
		}

		// The layout reaches the UI through onProgressUpdate; the returned value only goes to
		// onPostExecute, which is not overridden here.
		publishProgress(mTranslateContent.getLayout());
		return mTranslateContent.getLayout();
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground and stores the activity that the later
		// callbacks use.
		ta = (TranslatorActivity) ActivityManger
				.getInstance(TranslatorActivity.class);
		if (ta != null) {
			ta.translator_1.pb.setVisibility(View.VISIBLE);
			ta.translator_1.go.setImageResource(R.drawable.go_press);
			ta.translator_1.translate.setClickable(false);
		}
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		// Only hiding the progress bar depends on this task still being the activity's current
		// creator; the icon and clickability are restored either way.
		if (ta.translator_1.translateCreator == this)
			ta.translator_1.pb.setVisibility(View.INVISIBLE);
		ta.translator_1.go.setImageResource(R.drawable.go);
		ta.translator_1.translate.setClickable(true);
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		if (values != null) {
			View view = (View) values[0];

			if (view == null) {
				showToast(context.getString(R.string.failedtranslate), 1000);
			} else {
				if (translateModel() == "bing") {
					mTranslateContent.getLinearExamples().setVisibility(View.GONE);
				}
				ta.translator_1.contentView.removeAllViews();
				ta.translator_1.contentView.addView(view);
				ta.translator_1.input.setText(txt);
				// The favorite button shows whether the current key is already saved as a
				// favorite.
				Button f = (Button) view.findViewById(R.id.favorite);
				if (isExist()) {
					f.setBackgroundResource(R.drawable.icon_favorite_);
				} else {
					f.setBackgroundResource(R.drawable.favorites_button);
				}

			}
		} else {
			showToast(context.getString(R.string.failedtranslate), 1000);
		}

		// Success and failure both end by restoring the controls disabled in onPreExecute and
		// closing the keyboard.
		ta.translator_1.pb.setVisibility(View.INVISIBLE);
		ta.translator_1.go.setImageResource(R.drawable.go);
		ta.translator_1.translate.setClickable(true);
		Tools.dismissKeyBoard(ta);
		super.onProgressUpdate(values);
	}

	public void showToast(String info, int duration) {
		Toast.makeText(context, info, duration).show();
	}

	public boolean isExist() {
		return fCRUD.isExist(key);
	}

	private void saveHistory() {
		TranslatorHistory history = new TranslatorHistory();
		history.setFromTo(fromTo);
		history.setSl(txt);
		history.setTl(trans);
		history.setModle(translateModel());
		history.setTime(System.currentTimeMillis());
		// Storing the raw JSON lets a later request with the same key and model be served by
		// getJsonByKey without the network.
		history.setJson(json);
		history.setWord(txt);
		history.setKey(key);
		history.setSl_pos(sourcePos);
		history.setTl_pos(targetPos);
		thcrud.save(history);
	}

	/**
	 * Reads fields filled by doInBackground, so it is meaningful only after a run that reached
	 * saveHistory.
	 */
	public void saveFavorite() {
		Favorites f = new Favorites();
		f.setFormto(fromTo);
		f.setJson(json);
		f.setKey(key);
		f.setSourceWord(txt);
		f.setTargetLangue(targetLanguageValue);
		f.setTargetWord(getTrans());
		f.setModel(translateModel());
		f.setSourcePos(sourcePos);
		f.setTargetPos(targetPos);
		f.setTime(System.currentTimeMillis());
		fCRUD.save(f);
	}

	/**
	 * 关键字通过 flageObj 关键字 flageObj 由三部分构成
	 * 
	 * @param sourceLanguage
	 * @param targetLanguage
	 * @param sourceWord
	 * @return
	 */
	private String createKey(FlagObj sourceLanguage, FlagObj targetLanguage,
			String sourceWord) {
		String from = sourceLanguage.getValue();
		String to = targetLanguage.getValue();
		// The model is not part of the key; getJsonByKey tells models apart by checking the stored
		// row's model.
		return from + sourceWord + to ;
	}

	/**
	 * 通过key查询数据库的json
	 * 
	 * @return 根据翻译模块加以过滤
	 */
	private String getJsonByKey(String key) {
		String json;
		// 查询数据库
		TranslatorHistory th = thcrud.find(key);
		// A row saved by a different model counts as a miss, so the text is fetched again for this
		// model.
		if (th != null && !th.getModle().equals(translateModel())) {
			th = null;
		}
		if (th != null) {
			json = th.getJson();
		} else {
			// A null or empty result from getStringFromNet makes doInBackground report failure.
			json = getStringFromNet();
		}
		return json;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		mTranslateContent.setOnClickListener(onClickListener);
	}

	public Gson getGson() {
		return gson;
	}

	public String getTxt() {
		return txt;
	}

	public String getSourceLangueValue() {
		return sourceLangueValue;
	}

	public String getTargetLanguageValue() {
		return targetLanguageValue;
	}

	public Context getContext() {
		return context;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	public TranslatorActivity getTa() {
		return ta;
	}

	public TranslatorHistoryCRUD getThcrud() {
		return thcrud;
	}

	public List<FlagObj> getFlags() {
		return flags;
	}

	public FavoriteCRUD getfCRUD() {
		return fCRUD;
	}

	public Net getNet() {
		return net;
	}

	public String getTrans() {
		return trans;
	}

	public String getJson() {
		return json;
	}

	public String getKey() {
		return key;
	}

	public T getT() {
		return t;
	}

	public int getSourcePos() {
		return sourcePos;
	}

	public int getTargetPos() {
		return targetPos;
	}

	public FlagObj getSourceFlag() {
		return sourceFlag;
	}

	public FlagObj getTargetFlag() {
		return targetFlag;
	}

	/**
	 * @return the mTranslateContent
	 */
	public TranslateContent getmTranslateContent() {
		return mTranslateContent;
	}

	/**
	 * @return the fromTo
	 */
	public String getFromTo() {
		return fromTo;
	}

}
