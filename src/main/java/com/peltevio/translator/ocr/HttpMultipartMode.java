/*
 * Two modes by which a multipart body may be formatted.
 */
package com.peltevio.translator.ocr;

public enum HttpMultipartMode {

    STRICT,

    BROWSER_COMPATIBLE,

}
