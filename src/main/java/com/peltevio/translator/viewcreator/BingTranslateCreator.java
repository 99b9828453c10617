/*
 * Fetches a translation for the current text from a Bing endpoint and shows it as a bold header
 * plus one selectable line. getStringFromNet builds the request URL, gets an access token through
 * getBingToken and sends an authorized GET. getObject pulls the translated text out of the reply,
 * and createView displays it. The token and the time it was fetched are static, so every instance
 * shares one cached token.
 */
package com.peltevio.translator.viewcreator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peltevio.translator.builder.URLBuilder;
import com.peltevio.translator.config.Config;
import com.peltevio.translator.constants.Contants;
import com.peltevio.translator.instance.BingToken;
import com.peltevio.translator.parserxml.Bing;
import com.peltevio.translator_.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class BingTranslateCreator extends AbstractTranslateCreator<String> {
	/**
	 * Shared cache, overwritten by getStringFromNet with whatever getBingToken returns, including
	 * null.
	 */
	public static String token = null;
	private static long lastTokenTime;

	public BingTranslateCreator(Context c) {
		super(c);
	}

	/**
	 * Returns the cached token while it is fresh and non-empty. Otherwise it resolves the
	 * credentials, POSTs them as a form body, reads the reply as GBK text and maps the JSON to
	 * BingToken. Any network failure, or a reply that does not parse, returns null.
	 */
	public static String getBingToken(String client_id, String client_secret) {
		// A token fetched less than 7 minutes ago is reused
		if (System.currentTimeMillis() - lastTokenTime < 420000
				&& (token != null && !token.equals("")))
			return token;
		String resultJson = "";
		if (client_id == null || client_secret == null
				|| "".equals(client_id) || "".equals(client_secret)) {
			try {
				// When either credential is missing or empty, both are downloaded and parsed:
				// element 0 is the id and element 1 the secret. They are stored in Config, so the
				// next call from getStringFromNet passes them in and skips this download.
				InputStream keyStream = new URL("https://keyserver.example/translate/appkey_android.xml").openStream();
				String[] strs = Bing.parserSecret(keyStream);
				client_id = strs[0];
				client_secret = strs[1];
				Config.getInstance().setBingKey(client_secret);
				Config.getInstance().setBingClientId(client_id);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		Gson gson = new Gson();
		String postBody = "";
		try {
			// The secret is URL-encoded as GBK before it goes into the form template; if the
			// encoding fails, the body stays an empty string.
			postBody = String
					.format(Contants.POST_URL_BINGTOKEN,
							client_id, URLEncoder.encode(client_secret, "GBK"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		URL url = null;
		try {
			url = new URL(Contants.URL_TOKEN);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			conn.setRequestMethod("POST");
			OutputStream ops = null;
			byte[] postBytes = null;
			try {
				ops = conn.getOutputStream();
				postBytes = postBody.getBytes();
				ops.write(postBytes, 0, postBytes.length);
				ops.flush();
				ops.close();
				InputStream is = conn.getInputStream();
				int len = -1;
				byte[] buff = new byte[1024];
				while ((len = is.read(buff)) != -1) {
					resultJson += new String(buff, 0, len, "gbk");
				}
				is.close();
				conn.disconnect();

			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		} catch (ProtocolException e) {
			e.printStackTrace();
			return null;
		}

		try {
			lastTokenTime = System.currentTimeMillis();
			token = gson.fromJson(resultJson, BingToken.class).getAccess_token();
			return token;

		} catch (Exception e) {
		}
		return null;
	}

	@Override
	public String getObject(String stringFromNet) {
		// A reply containing an HTML body is treated as an error page and gives null. For a reply
		// like <string attrs>Hola</string>, cutting at the first closing tag leaves <string
		// attrs>Hola, and splitting once on '>' keeps Hola.
		if (stringFromNet != null && !stringFromNet.contains("<html><body>"))
			return stringFromNet.split("</string>")[0].split(">", 2)[1];
		return null;
	}

	@Override
	public String getTrans(String object) {
		return object;
	}

	@Override
	public String translateModel() {
		return "bing";
	}

	@Override
	public View createView(String value) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout header = (LinearLayout) inflater.inflate(R.layout.marks_b, null);
		TextView headerTv = (TextView) header.findViewById(R.id.tv);
		headerTv.setTypeface(Typeface.DEFAULT_BOLD,
				Typeface.BOLD);
		headerTv.setText("Translation");
		layout.addView(header);
		TextView tv = (TextView) inflater.inflate(R.layout.translation_tv, null);
		tv.setTextColor(Color.BLACK);
		tv.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		// Shows the inherited trans field rather than the value argument.
		tv.setText(trans);
		tv.setTextIsSelectable(true);
		layout.addView(tv);
		return layout;
	}
	
	@Override
	public String getStringFromNet() {
		String stringFromNet = null;
		String urlStr = null;
		String[] strs = URLBuilder.builderBingTranslateURL(sourceLangueValue,
				targetLanguageValue, txt);
		urlStr = strs[0];
		// The URL builder also returns a source language, which is written back to the field for
		// later use.
		sourceLangueValue = strs[1];
		// A token is requested on every call, but getBingToken answers from its cache while the
		// token is still fresh.
		token = getBingToken(Config.getInstance().getBingClientId(), Config.getInstance().getBingKey());
		HttpGet hg = new HttpGet(urlStr);
		hg.addHeader("Authorization", "Bearer " + token);
		hg.addHeader("Content-Type", "application/json");
		try {
			// Any parse or network exception leaves the result null.
			stringFromNet = net.getStringByEntity(net.getEntityByHttpGet(hg), "utf-8");
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringFromNet;
	}
}
