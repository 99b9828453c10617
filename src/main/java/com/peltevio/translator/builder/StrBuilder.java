/*
 * Concatenates strings into a voice file name ending in ".mp3" and into a favorite key of value
 * followed by text.
 */
package com.peltevio.translator.builder;

public class StrBuilder {

	/**
	 * For example ("fr", "hello") gives "frhello.mp3"; String.valueOf turns a null first part into
	 * "null".
	 */
	public static String builderVoiceName(String targetValue, String voiceName){
		return  new StringBuilder(String.valueOf(targetValue)).append(voiceName).append(".mp3").toString();
	}
	
	public static String builderFavoriteKey(String txt, String value){
		return  new StringBuilder(String.valueOf(value)).append(txt).toString();
	}
}
