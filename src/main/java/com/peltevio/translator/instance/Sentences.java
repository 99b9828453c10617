/*
 * Callers read only the translation and its romanisation; the source text is kept but not exposed.
 */
package com.peltevio.translator.instance;

/**
 * One translated sentence: trans is the translation, orig the source text and translit the
 * romanisation of the translation.
 */
public class Sentences {
	private String trans;
	private String orig;
	private String translit;

	public String getTrans() {
		return trans;
	}

	public String getTranslit() {
		return translit;
	}
}
