/*
 * Record types for the stored histories of translations, dictionary lookups and wiki lookups. Each
 * has a key. The first two also keep a save time that only compareTo reads, and it reverses the
 * comparison so a sort lists the newest record first; the wiki record has no time and no ordering.
 */
package com.peltevio.translator.instance;

/**
 * The three history records the app stores. Translator and dictionary histories sort newest
 * first.
 */
public class History {

	/**
	 * One translation request and its stored reply, plus the language positions that were chosen.
	 */
	public static class TranslatorHistory implements Comparable<TranslatorHistory> {
		private String key;
		private String word;
		private String sl;
		private String tl;
		private String fromTo;
		private String modle;
		private String json;
		private int sl_pos;
		private int tl_pos;
		private long time;

		@Override
		public int compareTo(TranslatorHistory another) {
			// Example: times 5 and 9 sort as 9, 5; Long.compare keeps this right for any two
			// longs.
			return Long.compare(another.time, time);
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getWord() {
			return word;
		}

		public void setWord(String word) {
			this.word = word;
		}

		public void setSl(String sl) {
			this.sl = sl;
		}

		public String getTl() {
			return tl;
		}

		public void setTl(String tl) {
			this.tl = tl;
		}

		public String getFromTo() {
			return fromTo;
		}

		public void setFromTo(String fromTo) {
			this.fromTo = fromTo;
		}

		public String getModle() {
			return modle;
		}

		public void setModle(String modle) {
			this.modle = modle;
		}

		public String getJson() {
			return json;
		}

		public void setJson(String json) {
			this.json = json;
		}

		public int getSl_pos() {
			return sl_pos;
		}

		public void setSl_pos(int sl_pos) {
			this.sl_pos = sl_pos;
		}

		public int getTl_pos() {
			return tl_pos;
		}

		public void setTl_pos(int tl_pos) {
			this.tl_pos = tl_pos;
		}

		public void setTime(long time) {
			this.time = time;
		}
	}

	/**
	 * One dictionary lookup, with its rendered HTML and its raw JSON kept side by side.
	 */
	public static class DictionaryHistory implements Comparable<DictionaryHistory> {
		private String key;
		private String word;
		private String sl;
		private String html;
		private String json;
		private int sl_pos;
		/**
		 * Only the relative order of times matters, so every record must use the same unit.
		 */
		private long time;

		@Override
		public int compareTo(DictionaryHistory another) {
			// Same newest-first order as TranslatorHistory.
			return Long.compare(another.time, time);
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getWord() {
			return word;
		}

		public void setWord(String word) {
			this.word = word;
		}

		public void setSl(String sl) {
			this.sl = sl;
		}

		public String getHtml() {
			return html;
		}

		public void setHtml(String html) {
			this.html = html;
		}

		public String getJson() {
			return json;
		}

		public void setJson(String json) {
			this.json = json;
		}

		public int getSl_pos() {
			return sl_pos;
		}

		public void setSl_pos(int sl_pos) {
			this.sl_pos = sl_pos;
		}

		public void setTime(long time) {
			this.time = time;
		}
	}

	/**
	 * Not Comparable, unlike the other two, so lists of these have no built-in order.
	 */
	public static class WIKIHistory {
		private String key;
		private String sourceValue;
		private String str;

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getSourceValue() {
			return sourceValue;
		}

		public void setSourceValue(String sourceValue) {
			this.sourceValue = sourceValue;
		}

		public String getStr() {
			return str;
		}

		public void setStr(String str) {
			this.str = str;
		}
	}
}
