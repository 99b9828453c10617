/*
 * Gson target for one part-of-speech block of a translate reply, where terms and entry are matched
 * by position.
 */
package com.peltevio.translator.instance;

import java.util.List;

/**
 * Dictionary section of a translate reply: the part of speech, its terms and, for term i,
 * entry i with the words that translate back to it.
 */
public class Dict {
	private String pos;
	private List<String> terms;
	private List<Entry> entry;

	public String getPos() {
		return pos;
	}

	public List<String> getTerms() {
		return terms;
	}

	public List<Entry> getEntry() {
		return entry;
	}

	public static class Entry {
		private String word;
		private List<String> reverse_translation;

		/**
		 * Null when the reply carries no such list for this entry, as Gson leaves absent fields
		 * unset.
		 */
		public List<String> getReverse_translation() {
			return reverse_translation;
		}
	}
}
