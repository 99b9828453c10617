/*
 * Shows one phrase pair in detail: both sentences, their language names, a fetched reading of the
 * target sentence, and buttons to hear, enlarge, share, or save each pair as a favorite. setPos
 * must run before setSentence, because setSentence and the favorite button build a key from the
 * flags that setPos stores. A new target sentence starts a background thread that asks the
 * translate service for transliteration of the target sentence and posts the result to mHandler,
 * which shows it only if it still matches the current target sentence. Speech also runs on its own
 * thread for each tap.
 */
package com.peltevio.translator.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.peltevio.translator.Expansion;
import com.peltevio.translator.builder.URLBuilder;
import com.peltevio.translator.config.Config;
import com.peltevio.translator.constants.StaticInstance;
import com.peltevio.translator.db.FavoriteCRUD;
import com.peltevio.translator.instance.Favorites;
import com.peltevio.translator.instance.FlagObj;
import com.peltevio.translator.instance.Sentences;
import com.peltevio.translator.instance.WordObject;
import com.peltevio.translator.net.Net;
import com.peltevio.translator.utils.Tools;
import com.peltevio.translator.voice.Voice;
import com.peltevio.translator_.R;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class Dialogue_2{
	
	private View instance;
	
	private TextView targetSentence_tv;
	private TextView sourceSentence_tv;
	private Button targetExpansion;
	private Button sourceExpansion;
	private Button sourceSpeak;
	private Button targetSpeak;
	
	private TextView readAs;
	
	private RelativeLayout readAsGroup;
	
	private TextView sourceLangue;
	private TextView targetLangue;
	
	private Button back;
	private Button share;
	private Button favorite;
	
	/**
	 * Language list indexed by the positions given to setPos.
	 */
	private List<FlagObj> flags = StaticInstance.getFLAGS_DIALOGUE();
	
	private FavoriteCRUD fCRUD;
	
	private FlagObj sourceFlag;
	private FlagObj targetFlag;
	
	private String sourceSentence;
	private String targetSentence;
	
	private int sourcePos;
	private int targetPos;
	
	private Activity activity;
	
	private LayoutInflater inflater;
	
	public Dialogue_2(Activity activity){
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		initViews();
		setListener();
	}
	
	/**
	 * 初始化私有变量
	 */
	public void initViews(){
		// Inflated without a parent; whoever adds getView to a ViewPager supplies one.
		instance = inflater.inflate(R.layout.dialogue_2, null);
		targetSentence_tv = (TextView) instance.findViewById(R.id.targetSentence);
		sourceSentence_tv = (TextView) instance.findViewById(R.id.sourceSentence);
		sourceExpansion = (Button) instance.findViewById(R.id.expansion1);
		targetExpansion = (Button) instance.findViewById(R.id.expansion2);
		sourceSpeak = (Button) instance.findViewById(R.id.listen1);
		targetSpeak = (Button) instance.findViewById(R.id.listen2);
		back = (Button) instance.findViewById(R.id.back);
		sourceLangue = (TextView) instance.findViewById(R.id.sourceLangue);
		targetLangue = (TextView) instance.findViewById(R.id.targetLangue);
		readAs = (TextView) instance.findViewById(R.id.readAs);
		readAsGroup = (RelativeLayout) instance.findViewById(R.id.linearlayout1);
		share = (Button) instance.findViewById(R.id.export);
		favorite = (Button) instance.findViewById(R.id.favorite);
		fCRUD = new FavoriteCRUD(activity);
		targetSentence_tv.setTextIsSelectable(true);
		sourceSentence_tv.setTextIsSelectable(true);
		readAs.setTextIsSelectable(true);
	}
	
	/**
	 * 返回当前视图
	 * @return instance
	 */
	public View getView(){
		return instance;
	}
	
	/**
	 * 设置监听器
	 */
	public void setListener(){
		sourceSpeak.setOnClickListener(speakListener);
		targetSpeak.setOnClickListener(speakListener);
		back.setOnClickListener(backListener);
		sourceExpansion.setOnClickListener(expansionListener);
		targetExpansion.setOnClickListener(expansionListener);
		share.setOnClickListener(shareListener);
		favorite.setOnClickListener(favoriteListener);
	}

	/**
	 * 设置语言类型
	 * @param sourcePos
	 * @param targetPos
	 */
	public void setPos(int sourcePos,int targetPos){
		this.sourcePos = sourcePos;
		this.targetPos = targetPos;
		// A position outside the list makes flags.get throw.
		setFlag(flags.get(sourcePos), flags.get(targetPos));
	}
	
	/**
	 * 用旗帜来区分语言
	 * @param sourceFlag
	 * @param targetFlag
	 */
	private void setFlag(FlagObj sourceFlag,FlagObj targetFlag){
		this.sourceFlag = sourceFlag;
		this.targetFlag = targetFlag;
		sourceLangue.setText(sourceFlag.getText());
		targetLangue.setText(targetFlag.getText());
	}
	
	/**
	 * 设置目标句子和原句子
	 * @param sourceSentence	原句子
	 * @param targetSentence	目标字符串
	 */
	public void setSentence(String sourceSentence,String targetSentence){
		// Compared before the assignment below; a null targetSentence argument throws here.
		boolean targetChanged = !targetSentence.equals(this.targetSentence);
		this.sourceSentence = sourceSentence;
		this.targetSentence = targetSentence;
		// 注音线程读取字段，须在赋值之后启动
		if(targetChanged)
			updateReadAs();
		sourceSentence_tv.setText(sourceSentence);
		targetSentence_tv.setText(targetSentence);
		// Key is the source flag value, then the source sentence, then the target flag value; for
		// values S and T and sentence "Hi" it is "S" + "Hi" + "T". The favorite listener builds
		// the identical key.
		String key = new StringBuilder().append(sourceFlag.getValue()).append(sourceSentence).append(targetFlag.getValue()).toString();
		if(fCRUD.isExist(key))
			favorite.setBackgroundResource(R.drawable.icon_favorite_);
		else
			favorite.setBackgroundResource(R.drawable.icon_favorite);
	}

	/**
	 * 异步更新注音
	 */
	public void updateReadAs(){
		// Hiding the reading first means a stale reading never stays on screen while the new one
		// loads.
		if(readAsGroup.getVisibility() == View.VISIBLE){
			readAsGroup.setVisibility(View.GONE);
			readAs.setVisibility(View.GONE);
		}
		new Thread(){
			@Override
			public void run() {
				String readAs = "";
				// The sentence is copied once so the fetch and the reply both refer to the same
				// text even if setSentence runs again meanwhile.
				String sentence = targetSentence;
				String value = URLBuilder.detectLanguage(sentence);
				// Both languages are the detected one, so the request asks only for the reading of
				// the text in its own language; only the first URL of the returned array is used.
				String url = URLBuilder.builderGoogleTranslateURL(value, value, sentence)[0];
				try {
					String json = net.getStringByUrl(url, "utf-8");
					WordObject wo = gson.fromJson(json, WordObject.class);
					if (wo != null && wo.getSentences() != null)
						for (Sentences s : wo.getSentences()) {
							if (s.getTranslit() != null)
								readAs += URLDecoder.decode(s.getTranslit(), "UTF-8");
						}
					
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JsonParseException e) {
					e.printStackTrace();
				}
				
				// The result goes through mHandler so that the views are touched only on the
				// handler's thread, with the sentence it belongs to.
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("readAs", readAs);
				bundle.putString("sentence", sentence);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * 跳回主面板
	 */
	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ViewParent parent = instance.getParent();
			if(parent != null)
				((ViewPager) instance.getParent()).setCurrentItem(0);
		}
	};
	
	/**
	 * 分享翻译结果监听器
	 */
	private View.OnClickListener shareListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shared text has three lines: "<source> to <target>", the source sentence, then the
			// target sentence, followed by a credit line.
			String text = new StringBuilder().append(sourceLangue.getText()).append(" to ").append(targetLangue.getText()).append("\r\n")
				.append(sourceSentence).append("\r\n").append(targetSentence).append("\r\nPowered By Translator")
				.toString();
			Tools.share(activity, "Translator", text);
		}
	};
	
	/**
	 * 语音合成监听器
	 */
	private View.OnClickListener speakListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.listen1:
				new Thread(){
					public void run() {
						// Each tap starts its own thread and detects the language from the text
						// itself rather than from the chosen flags.
						String txt = sourceSentence;
						String value = URLBuilder.detectLanguage(txt);
						Voice.playVoice(value,txt,Config.getInstance().getVoiceType(),null);
					}
				}.start();
				break;
			case R.id.listen2:
				new Thread(){
					public void run() {
						String txt = targetSentence;
						String value = URLBuilder.detectLanguage(txt);
						Voice.playVoice(value,txt,Config.getInstance().getVoiceType(),null);
					}
				}.start();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 拓展文本监听器
	 */
	private View.OnClickListener expansionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.expansion1:
				// Enlarges whichever sentence belongs to the tapped button; Expansion receives it
				// under the extra "expansion".
				startExpansion(sourceSentence);
				break;
			case R.id.expansion2:
				startExpansion(targetSentence);
				break;
			}
		}
	};
	
	/**
	 * 打开放大视图
	 * @param text
	 */
	private void startExpansion(String text){
		Intent intent = new Intent(activity,Expansion.class);
		intent.putExtra("expansion", text);
		activity.startActivity(intent);
	}
	
	/**
	 * 收藏
	 */
	View.OnClickListener favoriteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String key = new StringBuilder().append(sourceFlag.getValue()).append(sourceSentence).append(targetFlag.getValue()).toString();
			// Tapping again on a saved pair removes it, so the button toggles between saved and
			// not saved.
			if(fCRUD.isExist(key)){
				fCRUD.remove(key);
				Toast.makeText(activity, activity.getString(R.string.del_success), 1000).show();
				favorite.setBackgroundResource(R.drawable.icon_favorite);
			}
			else{
				Favorites f = new Favorites();
				f.setFormto(new StringBuilder().append(sourceFlag.getText()).append(" to ").append(targetFlag.getText()).toString());
				f.setKey(key);
				// Marks the record as coming from the dialogue screen, with both positions saved
				// alongside the texts.
				f.setModel("dialogue");
				f.setSourceWord(sourceSentence);
				f.setTargetLangue(targetFlag.getValue());
				f.setTargetWord(targetSentence);
				f.setSourcePos(sourcePos);
				f.setTargetPos(targetPos);
				// Save time in milliseconds since the epoch.
				f.setTime(System.currentTimeMillis());
				fCRUD.save(f);
				favorite.setBackgroundResource(R.drawable.icon_favorite_);
				Toast.makeText(activity, activity.getString(R.string.collect_success), 1000).show();
			}
		}
	};
	
	
	/**
	 * Field initializers run before the constructor body, so these exist by the time any fetch
	 * thread uses them.
	 */
	private Net net = Net.getInstance();
	private Gson gson = new Gson();
	
	/**
	 * 更新注音界面
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String readAs = msg.getData().getString("readAs");
			// A reply is dropped when it is empty, belongs to an earlier target sentence, or when a
			// reading is already shown. Each new fetch hides the group first.
			if(readAs != null && readAs.length() != 0 && targetSentence.equals(msg.getData().getString("sentence")) && readAsGroup.getVisibility() != View.VISIBLE){
				readAsGroup.setVisibility(View.VISIBLE);
				Dialogue_2.this.readAs.setText(readAs);
				Dialogue_2.this.readAs.setVisibility(View.VISIBLE);
			}
		}
	};
}
