/*
 * Reads two values from an XML reply with the JDK's DOM parser.
 */
package com.peltevio.translator.parserxml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class Bing {
	/**
	 * 解析密钥服务器的xml: returns {client id, client secret}, null where an element is missing.
	 */
	public static String[] parserSecret(InputStream is) throws IOException {
		// Both slots start null, so a parse failure or a missing element leaves null there instead
		// of throwing; only an IOException from reading the stream escapes.
		String[] secret = new String[2];
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
			secret[0] = text(document, "client_id");
			secret[1] = text(document, "client_secret");
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return secret;
	}

	private static String text(Document document, String tag) {
		if (document.getElementsByTagName(tag).getLength() == 0)
			return null;
		// Takes the first matching element anywhere in the document, with surrounding whitespace
		// trimmed.
		return document.getElementsByTagName(tag).item(0).getTextContent().trim();
	}
}
