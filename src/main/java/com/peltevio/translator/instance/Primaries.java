package com.peltevio.translator.instance;

/**
 * A primary dictionary block; type "headword" carries the word's terms and entries.
 */
public class Primaries extends Entries {
}
