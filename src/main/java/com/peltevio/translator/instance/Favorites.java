/*
 * Row of the favorites store: what was saved, from which service, the source and target words, the
 * language positions and the save time, with an ordering that sorts the newest save first.
 */
package com.peltevio.translator.instance;

/**
 * A saved favorite. model tells its kind: google, bing, googleDictionary, wiki or dialogue. key
 * identifies it in the database; sorting puts the newest first.
 */
public class Favorites implements Comparable<Favorites> {
	private String key;
	private String model;
	private String formto;
	private String json;
	private String sourceWord;
	private String targetWord;
	private String targetLangue;
	private int sourcePos;
	private int targetPos;
	/**
	 * Save time; compareTo is the only reader here, as there is no getter.
	 */
	private long time;

	@Override
	public int compareTo(Favorites another) {
		// Arguments are swapped so larger times come first: times 200 and 100 sort as 200, 100.
		// Long.compare avoids the overflow that casting a subtraction to int could cause.
		return Long.compare(another.time, time);
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getFormto() {
		return formto;
	}

	public void setFormto(String formto) {
		this.formto = formto;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public String getSourceWord() {
		return sourceWord;
	}

	public void setSourceWord(String sourceWord) {
		this.sourceWord = sourceWord;
	}

	public String getTargetWord() {
		return targetWord;
	}

	public void setTargetWord(String targetWord) {
		this.targetWord = targetWord;
	}

	public String getTargetLangue() {
		return targetLangue;
	}

	public void setTargetLangue(String targetLangue) {
		this.targetLangue = targetLangue;
	}

	public int getSourcePos() {
		return sourcePos;
	}

	public void setSourcePos(int sourcePos) {
		this.sourcePos = sourcePos;
	}

	public int getTargetPos() {
		return targetPos;
	}

	public void setTargetPos(int targetPos) {
		this.targetPos = targetPos;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
