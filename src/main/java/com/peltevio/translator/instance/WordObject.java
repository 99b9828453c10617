/*
 * Top of a translate reply: the translated sentence pieces, optional dictionary blocks (null when
 * absent) and the source language.
 */
package com.peltevio.translator.instance;

import java.util.List;

/**
 * Reply of the translate service, read by Gson. src is the detected source language.
 */
public class WordObject {
	private List<Sentences> sentences;
	private List<Dict> dict;
	private String src;

	public List<Sentences> getSentences() {
		return sentences;
	}

	public List<Dict> getDict() {
		return dict;
	}

	public String getSrc() {
		return src;
	}
}
