/*
 * Leaf of the dictionary tree: a caller checks type before using text, and labels is null when the
 * reply gives none.
 */
package com.peltevio.translator.instance;

import java.util.List;

/**
 * A dictionary term: type is text, phonetic, sound or url; labels name e.g. the part of speech.
 */
public class Terms {
	private String type;
	private String text;
	private List<Label> labels;

	public String getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public List<Label> getLabels() {
		return labels;
	}

	public static class Label {
		private String text;

		public String getText() {
			return text;
		}
	}
}
