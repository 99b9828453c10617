/*
 * A multipart part that streams its bytes and reports a filename.
 */
package com.peltevio.translator.ocr;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody extends ContentDescriptor {

    void writeTo(OutputStream out) throws IOException;

    String getFilename();

}
