/*
 * Holds one translation's data: a JSON string together with the source language, target language
 * and source word, all changeable through plain getters and setters.
 */
package com.peltevio.translator.instance;

public class TranslateObject {
	private String json;
	private String sourceLangue;
	private String targetLangue;
	private String sourceWord;

	/**
	 * Takes the four values in the order json, source language, target language, source word; none
	 * of them is checked.
	 */
	public TranslateObject(String json, String sourceLangue,
			String targetLangue, String sourceWord) {
		super();
		this.json = json;
		this.sourceLangue = sourceLangue;
		this.targetLangue = targetLangue;
		this.sourceWord = sourceWord;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public String getSourceLangue() {
		return sourceLangue;
	}

	public void setSourceLangue(String sourceLangue) {
		this.sourceLangue = sourceLangue;
	}

	public String getTargetLangue() {
		return targetLangue;
	}

	public void setTargetLangue(String targetLangue) {
		this.targetLangue = targetLangue;
	}

	public String getSourceWord() {
		return sourceWord;
	}

	public void setSourceWord(String sourceWord) {
		this.sourceWord = sourceWord;
	}

}
