/*
 * Holds the user's settings as a process-wide singleton: voice engine type, auto-voice flag, Bing
 * credentials, first-run flag, chosen source and target language positions, and last tap time.
 * getInstance alone yields an instance with no preferences loaded. Callers must run setContext
 * before reading or writing settings. setContext swaps the static instance for one loaded from
 * preferences, so a reference taken before that call still points to the unloaded object. The
 * fields map is carried over to the new instance but is only stored and returned here.
 */
package com.peltevio.translator.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Settings are kept in memory and mirrored to the "peltevio_translator" preferences. Every setter
 * writes through with its own commit.
 */
public class Config {

	private static final String KEY_AUTO_REQUEST = "autoRequest";
	private static final String KEY_BINGCLIENT_ID = "bingclientId";
	private static final String KEY_BINGSECRET = "bingclientsecret";
	private static final String KEY_VOICE_MODEL = "bingVoice";
	private static final String KEY_ISFIRST = "FIRST";
	private static final String KEY_TAPADTIME = "tapadTime";
	private static final String KEY_translate_TargetLangue = "translate_targetLangue";
	private static final String KEY_translate_SourceLangue = "translate_SouceLangue";
	private static final String SP_NAME = "peltevio_translator";
	/**
	 * Values for voiceType; the loader falls back to VOICEMODEL_GOOGLE when nothing is stored.
	 */
	public static final int VOICEMODEL_GOOGLE = 0;
	public static final int VOICEMODEL_BING = 1;
	/**
	 * Replaced rather than updated by setContext, so getInstance must be called again afterwards.
	 */
	private static Config config;
	private SharedPreferences sharedPreference;
	private Context context;
	private int voiceType;
	private boolean autoVoice;
	private String bingClientId;
	private String bingKey;
	private boolean isFirst;
	private int targetLanguePos;
	private int sourceLanguePos;
	private long lastTapTime;
	/**
	 * Holds reflection Field objects by name; this class only stores and returns the map.
	 */
	private Map<String,Field> fields = new HashMap<String, Field>();

	/**
	 * Stores the activity on this object, then replaces the shared instance with a fresh one
	 * loaded from preferences, which keeps the activity and this object's fields map.
	 */
	public void setContext(Activity activity){
		this.context = activity;
		config = new Config(activity);
		// Set directly because the private constructor reads preferences but does not store the
		// activity.
		config.context = activity;
		// The same map object is shared, so entries added through either instance show in both.
		config.fields = fields;
	}
	
	public Context getContext() {
		return context;
	}

	/**
	 * Until setContext has run, the instance has no SharedPreferences, so any setter throws
	 * NullPointerException in editor().
	 */
	public static Config getInstance() {
		if (config == null) {
			config = new Config();
		}
		return config;
	}

	/**
	 * Leaves every field at its Java default, including a null SharedPreferences and isFirst
	 * false, unlike the loading constructor.
	 */
	public Config(){}
	
	/**
	 * Defaults when unset: source position 4, target position 9, auto voice off, first run true,
	 * last tap time 0, voice type 0 (VOICEMODEL_GOOGLE).
	 */
	private Config(Activity activity){
		// MODE_PRIVATE keeps the preferences file readable only by this app.
		this.sharedPreference = activity.getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
		this.autoVoice = sharedPreference.getBoolean(KEY_AUTO_REQUEST, false);
		this.voiceType = sharedPreference.getInt(KEY_VOICE_MODEL, VOICEMODEL_GOOGLE);
		this.bingClientId = sharedPreference.getString(KEY_BINGCLIENT_ID, null);
		this.bingKey = sharedPreference.getString(KEY_BINGSECRET, null);
		this.isFirst = sharedPreference.getBoolean(KEY_ISFIRST, true);
		this.targetLanguePos = sharedPreference.getInt(KEY_translate_TargetLangue, 9);
		this.sourceLanguePos = sharedPreference.getInt(KEY_translate_SourceLangue, 4);
		this.lastTapTime = sharedPreference.getLong(KEY_TAPADTIME, 0);
	}

	public boolean isFirst() {
		return isFirst;
	}

	public int getVoiceType() {
		return voiceType;
	}

	public boolean isAutoVoice() {
		return autoVoice;
	}

	public String getBingClientId() {
		return bingClientId;
	}

	public String getBingKey() {
		return bingKey;
	}

	public int getTargetLanguePos() {
		return targetLanguePos;
	}

	public int getSourceLanguePos() {
		return sourceLanguePos;
	}

	public long getLastTapTime() {
		return lastTapTime;
	}
	
   /**
    * Returns the live map, not a copy, so callers' changes affect the shared state.
    */
   public Map<String, Field> getFields() {
		return fields;
   	}

	public void setVoiceType(int voiceType) {
		this.voiceType = voiceType;
		saveVoiceModel(voiceType);
	}

	public void setAutoVoice(boolean autoVoice) {
		this.autoVoice = autoVoice;
		saveAutoRequest(autoVoice);
	}

	public void setBingClientId(String bingClientId) {
		this.bingClientId = bingClientId;
		saveBingClient_id(bingClientId);
	}

	public void setBingKey(String bingKey) {
		this.bingKey = bingKey;
		saveBingClient_Secret(bingKey);
	}

	/**
	 * The in-memory flag takes the argument, but saveFirst always stores false, so after the next
	 * load isFirst reads false whatever was passed.
	 */
	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
		saveFirst();
	}

	public void setTargetLanguePos(int targetLanguePos) {
		this.targetLanguePos = targetLanguePos;
		saveTranslate_TargetLangue(targetLanguePos);
	}
	public void setSourceLanguePos(int sourceLanguePos) {
		this.sourceLanguePos = sourceLanguePos;
		saveTranslate_SourceLangue(sourceLanguePos);
	}
	public void setLastTapTime(long lastTapTime) {
		this.lastTapTime = lastTapTime;
		saveTapAdTime(lastTapTime);
	}

	public void setFields(Map<String, Field> fields) {
		this.fields = fields;
	}
	
	private void saveTranslate_SourceLangue(int pos){
		// commit writes synchronously on the calling thread; its boolean result is ignored here
		// and in the other save methods.
		editor().putInt(KEY_translate_SourceLangue, pos).commit();
	}
	private void saveTranslate_TargetLangue(int pos){
		editor().putInt(KEY_translate_TargetLangue, pos).commit();
	}
	private void saveAutoRequest(boolean autoVoice) {
		editor().putBoolean(KEY_AUTO_REQUEST, autoVoice).commit();
	}
	
	private void saveBingClient_id(String id){
		// SharedPreferences treats a null string as removing the key, so the next load falls back
		// to the null default.
		editor().putString(KEY_BINGCLIENT_ID, id).commit();
	}
	
	private void saveBingClient_Secret(String secret){
		editor().putString(KEY_BINGSECRET, secret).commit();
	}
	
	private void saveVoiceModel(int model){
		editor().putInt(KEY_VOICE_MODEL, model).commit();
	}
	
	private void saveFirst(){
		editor().putBoolean(KEY_ISFIRST, false).commit();
	}
	
	private void saveTapAdTime(long time){
		editor().putLong(KEY_TAPADTIME, time).commit();
	}
	
	/**
	 * Each call opens a new Editor, so every save commits one key on its own.
	 */
	private Editor editor(){
		return sharedPreference.edit();
	}
	

}
