package com.peltevio.translator.instance;

import java.util.List;

/**
 * A primary dictionary block; type "headword" carries the word's terms and entries.
 */
public class Primaries {
	private String type;
	private List<Terms> terms;
	private List<Entries> entries;

	public String getType() {
		return type;
	}

	public List<Terms> getTerms() {
		return terms;
	}

	public List<Entries> getEntries() {
		return entries;
	}
}
