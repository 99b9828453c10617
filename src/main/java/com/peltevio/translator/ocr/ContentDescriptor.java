package com.peltevio.translator.ocr;

/**
 * Describes a part's content; ContentBody adds the writing.
 */
public interface ContentDescriptor {
}
