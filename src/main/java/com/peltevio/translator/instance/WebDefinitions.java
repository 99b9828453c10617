/*
 * Web definitions block of the dictionary reply, a list of entry trees.
 */
package com.peltevio.translator.instance;

import java.util.List;

public class WebDefinitions {
	private List<Entries> entries;

	public List<Entries> getEntries() {
		return entries;
	}
}
