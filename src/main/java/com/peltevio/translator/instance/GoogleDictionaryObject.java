/*
 * Top of the dictionary reply: the queried word, the primary blocks and the web definitions; each
 * list is null when the reply omits it.
 */
package com.peltevio.translator.instance;

import java.util.List;

/**
 * Reply of the dictionary service, read by Gson after GoogleDictionary has cleaned it.
 */
public class GoogleDictionaryObject {
	private String query;
	private List<Primaries> primaries;
	private List<WebDefinitions> webDefinitions;

	public String getQuery() {
		return query;
	}

	public List<Primaries> getPrimaries() {
		return primaries;
	}

	public List<WebDefinitions> getWebDefinitions() {
		return webDefinitions;
	}
}
