/*
 * Declares a translation contract: translate takes source and target FlagObj values and a word,
 * and answers through a TranslateCallBack that receives a TranslateObject.
 */
package com.peltevio.translator.views;

import com.peltevio.translator.instance.FlagObj;
import com.peltevio.translator.instance.TranslateObject;

public interface InterfaceTranslate {
	
	public void translate(FlagObj from,FlagObj to, String word,TranslateCallBack callBack);
	
	public interface TranslateCallBack {
		public void preTranslate();
		public void translateResult(TranslateObject object);
	}
}
