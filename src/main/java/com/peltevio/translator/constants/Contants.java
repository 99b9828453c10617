/*
 * String constants shared across the app: translation-engine identifiers, the local database name
 * and table-style names, and printf-style URL templates for the Google, Bing and Wikipedia
 * services, filled in with String.format.
 */
package com.peltevio.translator.constants;

public class Contants {
	public static final String TRANSLATETYPE_GOOGLE = "google";
	public static final String TRANSLATETYPE_BING = "bing";
	public static final String TRANSLATETYPE_YOUDAO = "youdao";
	public static final String GOOGLEAD_KEY="YOUR_AD_UNIT_ID";
	public static final String WIKI="wiki";
	public static final String GOOGLEDICTIONARY = "googleDictionary";

	//db
	public static final String DATABASE = "translator.db";
	public static final String DIALOGUE = "dialogue";
	public static final String EXPANSION = "expansion";
	
	/**
	 * Placeholders in order: source language, target language, then the text to translate.
	 */
	public static final String URL_GOOGLETRANSLATE = "http://translate.google.cn/translate_a/t?client=p&hl=en&sl=%s&tl=%s&multires=1&otf=2&ssel=0&tsel=0&sc=1&text=%s";
	public static final String URL_GOOGLESPEAK = "http://translate.google.com/translate_tts?tl=%s&q=%s";
	public static final String URL_GOOGLEDICTIONARY = "http://www.google.com/dictionary/json?client=te&restrict=pr,de&callback=f&sl=%s&tl=%s&q=%s";
	public static final String URL_GOOGLEEXAMPLES = "http://translate.google.com/translate_a/ex?sl=%s&tl=%s&q=%s&utrans=%s";

	/**
	 * Form body for the token request; the two placeholders take the client id and then the client
	 * secret.
	 */
	public static final String POST_URL_BINGTOKEN = "grant_type=client_credentials&client_id=%s&client_secret=%s&scope=http://api.microsofttranslator.com";
	public static final String URL_TOKEN = "https://datamarket.accesscontrol.windows.net/v2/OAuth2-13";
	/**
	 * Placeholder order here is text, source, target, which differs from the Google template's
	 * source, target, text.
	 */
	public static final String URL_BINGTRANSLATE = "http://api.microsofttranslator.com/V2/Http.svc/Translate?&text=%s&from=%s&to=%s&contentType=text/plain&general=general";
	public static final String URL_BINGSPEAK = "http://api.microsofttranslator.com/v2/Http.svc/Speak?text=%s&language=%s&format=audio/wav&options=MaxQuality";

	/**
	 * The first placeholder becomes the Wikipedia language subdomain, and the second is the search
	 * term.
	 */
	public static final String URL_WIKI_LIST = "http://%s.wikipedia.org//w/api.php?action=query&list=search&srwhat=text&format=xml&srsearch=%s"; 
	public static final String OFFICIALWEBSITES =  "http://www.translator-site.example"; 
	public static final String URL_OFFICIAL_SERVER = "http://appserver.example/translate/appkey_android.xml"; 

	
}
