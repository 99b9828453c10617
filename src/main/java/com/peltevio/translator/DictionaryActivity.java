/*
 * Shows the view built by Dictionary_1 and opens WebViewActivity when that view reports a word and
 * a language position through its callback. startWiki is public, so the favorites screen calls it
 * directly.
 */
package com.peltevio.translator;

import android.content.Intent;
import android.os.Bundle;

import com.peltevio.translator.activityManager.ActivityManger;
import com.peltevio.translator.views.Dictionary_1;

/**
 * 包名： 	com.peltevio.translator 
 * 项目名称：	Translator     
 */
public class DictionaryActivity extends ActivityManger{
	public Dictionary_1					dictionary_1;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.dictionary_1	 = new Dictionary_1(this);
		// mCallBack is a field initializer, so it is already set when onCreate runs, even though
		// it is declared lower in the class.
		this.dictionary_1.setCallBack(this.mCallBack);
		this.setContentView(this.dictionary_1.getInstance());
	}

	@Override
	protected void onStart() {
		
		super.onStart();
		
	}
	
	
	@Override
	protected void onResume() {
		System.out.println("onResume");
		super.onResume();
	}

	
	Dictionary_1.CallBack				mCallBack			= new Dictionary_1.CallBack() {
															
															@Override
															public void onString(String word, int languagePos) {
																startWiki(word, languagePos);
															}
														};	
														
	
	
	/**
	 * 
	 * 描述 ：启动WebKit
	 * @param word 要查询的单词
	 * @param languagePos 选择的语言
	 * @返回值 void 
	 */
	public void startWiki(String word, int languagePos) {
		Intent intent = new Intent(this, WebViewActivity.class);
		// The word and the language position travel as Intent extras under WebViewActivity's key
		// constants.
		intent.putExtra(WebViewActivity.INTENT_KEY_STR, word);
		intent.putExtra(WebViewActivity.INTENT_KEY_VALUE, languagePos);
		startActivity(intent);
	}
}
