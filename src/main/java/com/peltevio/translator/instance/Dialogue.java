/*
 * A phrase in every phrasebook language, kept as one list whose positions line up with the
 * language list.
 */
package com.peltevio.translator.instance;

import java.util.List;

/**
 * One phrasebook item. Sentence k is in the language of StaticInstance.getFLAGS_DIALOGUE() k.
 */
public class Dialogue {
	private List<String> sentences;

	public List<String> getSentences() {
		return sentences;
	}

	public void setSentences(List<String> sentences) {
		this.sentences = sentences;
	}
}
