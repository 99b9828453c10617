/*
 * Builds request URLs for translation, examples, speech, Wikipedia lists and dictionary lookups,
 * URL-encoding user text as UTF-8 and filling the format templates in Contants. Four builders
 * resolve a source of "Auto" by calling detectLanguage first, which makes an HTTP request through
 * CustomerHttpClient and reads the src field of the JSON reply. Three builders return a
 * two-element array of URL and resolved source language, so callers learn what was detected.
 */
package com.peltevio.translator.builder;

import com.google.gson.Gson;
import com.peltevio.translator.constants.Contants;
import com.peltevio.translator.instance.WordObject;
import com.peltevio.translator.net.CustomerHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLBuilder {

	private static String CHARSETNAME = "UTF-8";

	public static String[] builderGoogleTranslateURL(String sl, String tl, String word) {
		String[] result = new String[2];
		// A null source is treated as "Auto", so it triggers detection.
		sl = (null == sl) ? "Auto": sl;
		if (sl.equals("Auto")) {
			sl = detectLanguage(word.trim());
		}
		try {
			word = URLEncoder.encode(word, CHARSETNAME);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The template takes source language, target language and encoded word, in that order.
		String targetUri = String.format(Contants.URL_GOOGLETRANSLATE, sl, tl, word);
		result[0] = targetUri;
		// If detection returned null, the second element reports "Auto" again.
		sl = (null == sl) ? "Auto": sl;
		result[1] = sl;
		System.out.println("Value>>>" + sl);
		return result;
	}
	

	public static String builderGoogleExamples(String sourceValue,
			String targetValue, String sourceWord, String trans) {
		String target = null;
		try {
			// Only trans is URL-encoded; sourceWord is appended exactly as passed.
			target = new StringBuilder("http://translate.google.com/translate_a/ex?sl=").append(sourceValue).append("&tl=")
					.append(targetValue).append("&q=").append(sourceWord)
					.append("&utrans=").append(URLEncoder.encode(trans, CHARSETNAME)).toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return target;
	}

	public static String builderGoogleSpeak(String tl, String text) {
		try {
			text = URLEncoder.encode(text, CHARSETNAME);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = String.format(Contants.URL_GOOGLESPEAK, tl, text);
		System.out.println("Google speak>>>" + url);
		return url;
	}
	
	public static String builderWIKIListURL(String text, String langue) {
		// langue must be non-null here, since equals is called on it.
		if (langue.equals("Auto")) {
			langue = detectLanguage(text);
		}
		// Both Chinese variants map to the single code "zh", so "zh-TW" becomes "zh" in the wiki
		// URL.
		if ("zh-CN".equals(langue) || "zh-TW".equals(langue)) {
			langue = "zh";
		}
		try {
			text = URLEncoder.encode(text, CHARSETNAME);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return String.format(Contants.URL_WIKI_LIST, langue, text);
	}

	public static String detectLanguage(String text) {
		try {
			text = URLEncoder.encode(text, CHARSETNAME);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url = "http://translate.google.cn/translate_a/t?client=p&hl=en&sl=&tl=&multires=1&otf=2&ssel=0&tsel=0&sc=1&text=" + text;
		String json = CustomerHttpClient.GetJson(url);		
		String src = null;
		try {
			// A null or malformed reply makes parsing throw, and the empty catch leaves src null,
			// which is returned.
			src = new Gson().fromJson(json, WordObject.class).getSrc();
		} catch (Exception e) {
		}
		return src;
	}

	public static String[] builderBingTranslateURL(String sl, String tl, String word) {
		if (sl.equals("Auto")) {
			sl = detectLanguage(word);
		}
		try {
			word = URLEncoder.encode(word, CHARSETNAME);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// This template takes the encoded word first, then source, then target.
		String url = String.format(Contants.URL_BINGTRANSLATE, word, sl, tl);
		String[] result = { url, sl };
		System.out.println("BingTranslate>>" + url);
		return result;
	}
	public static String[] builderGoogleDictionaryURL(String sl, String tl, String text) {
		String url = null;
		if (sl.equals("Auto")) {
			sl = detectLanguage(text);
			// With auto-detection the target becomes the detected source, so the word is looked up
			// in its own language.
			tl = sl;
		}

		try {
			text = URLEncoder.encode(text, CHARSETNAME);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		url = String.format(Contants.URL_GOOGLEDICTIONARY, sl, tl, text);

		System.out.println("Google Dictionary>>>" + url);
		String[] result = { url, sl };
		return result;

	}

}
