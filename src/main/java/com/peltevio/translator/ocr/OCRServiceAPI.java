/*
 * Uploads a picture to the OCR service over HttpURLConnection and keeps the reply. convertToText
 * writes the multipart body by hand: the language field, the key field and then the image bytes.
 * Each part opens with the boundary line, and the body closes with the boundary plus a trailing
 * "--". A caller checks the returned flag, then reads getResponseText.
 */
package com.peltevio.translator.ocr;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client of the OCR service: posts a picture, its language and the key as a multipart form. The
 * reply body is the recognised text.
 */
public class OCRServiceAPI {
	public static final String SERVICE_URL = "http://api.ocrapiservice.com/1.0/rest/ocr";
	private static final String LINE_END = "\r\n";
	private String apiKey;
	private String responseText;

	public OCRServiceAPI(String apiKey) {
		this.apiKey = apiKey;
	}

	/**
	 * Sends the picture at filePath. Afterwards getResponseText gives the recognised text, or ""
	 * when the service failed or found none.
	 */
	public boolean convertToText(String language, String filePath) {
		// Reset first, so a failed call never leaves the previous call's text behind.
		responseText = "";
		// Putting the current time in the boundary makes it unlikely to occur inside the image
		// bytes.
		String boundary = "----OCRBoundary" + System.currentTimeMillis();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(SERVICE_URL).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			writeField(out, boundary, "language", language);
			writeField(out, boundary, "apikey", apiKey);
			// Part headers for the file; the Content-Type is always image/jpeg, whatever the file
			// holds.
			out.write(("--" + boundary + LINE_END + "Content-Disposition: form-data; name=\"image\"; filename=\""
					+ new File(filePath).getName() + "\"" + LINE_END + "Content-Type: image/jpeg" + LINE_END + LINE_END)
					.getBytes("UTF-8"));
			InputStream in = new FileInputStream(filePath);
			copy(in, out);
			in.close();
			out.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			out.close();
			// getResponseCode completes the request; any status other than 200 returns false with
			// responseText still empty.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(conn.getInputStream(), body);
			responseText = body.toString("UTF-8").trim();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public String getResponseText() {
		return responseText;
	}

	private void writeField(OutputStream out, String boundary, String name, String value) throws IOException {
		out.write(("--" + boundary + LINE_END + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END
				+ LINE_END + value + LINE_END).getBytes("UTF-8"));
	}

	private void copy(InputStream in, OutputStream out) throws IOException {
		// Streams in 1 KB chunks, so the whole picture is never held in memory at once.
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
