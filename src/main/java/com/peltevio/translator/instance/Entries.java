/*
 * Tree node of the dictionary reply: its own terms plus child entries, which can nest to any depth
 * through the same type.
 */
package com.peltevio.translator.instance;

import java.util.List;

/**
 * A dictionary entry: type is related, meaning or example; entries nest (a meaning's examples).
 */
public class Entries {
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
