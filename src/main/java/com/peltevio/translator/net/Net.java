/*
 * Performs HTTP GET requests and returns the response entity, its content stream or its body as a
 * string. One instance is created lazily by getInstance and shared. Its HttpClient comes from
 * CustomerHttpClient.getHttpClient on first use and is reused by every request method after that.
 * The string helpers call getEntityByUrl and then read the whole entity with EntityUtils.
 */
package com.peltevio.translator.net;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class Net {
	private static Net net;
	private HttpClient mHttpClient;
	private Net(){
		
	}
	/**
	 * Only the first call creates the instance; every later call returns that same object.
	 */
	public static Net getInstance() {
		if (net == null) {
			net = new Net();
		}
		return net;
	}
	public InputStream getInputStreamByEntity(HttpEntity entity)
			throws ClientProtocolException, IOException {
		// Returns the entity's live stream, which the caller must read and close.
		return entity.getContent();
	}
	public HttpEntity getEntityByUrl(String url) throws ClientProtocolException, IOException {
		if (mHttpClient == null) {
			mHttpClient = CustomerHttpClient.getHttpClient();
		}
		HttpGet httpGet = new HttpGet(url);
		// The entity is returned whatever the status code, so callers receive error bodies the
		// same way as successful ones.
		HttpResponse httpResponse = mHttpClient.execute(httpGet);
		return httpResponse.getEntity();
	}
	
	public InputStream getInputStreamByHttpClient(HttpClient hc,String url) throws ClientProtocolException, IOException {
		HttpGet httpGet = new HttpGet(url);
		// The shared client is created here even when hc is supplied.
		if (mHttpClient == null) {
			mHttpClient = CustomerHttpClient.getHttpClient();
		}
		// use the given client, falling back to the shared one
		HttpClient client = hc != null ? hc : mHttpClient;
		HttpResponse httpResponse = client.execute(httpGet);
		return httpResponse.getEntity().getContent();
	}

	public String getStringByUrl(String url, String charset)
			throws ClientProtocolException, IOException {
		HttpEntity httpEntity = getEntityByUrl(url);
		return EntityUtils.toString(httpEntity, charset);
	}

	public String getStringByUrl(String url) throws ClientProtocolException,
			IOException {
		HttpEntity httpEntity = getEntityByUrl(url);
		// With no charset given, EntityUtils uses the charset from the entity's Content-Type
		// header, or its own default when there is none.
		return EntityUtils.toString(httpEntity);
	}

	public String getStringByEntity(HttpEntity httpEntity, String charset)
			throws ParseException, IOException {
		return EntityUtils.toString(httpEntity, charset);
	}
	public HttpEntity getEntityByHttpGet(HttpGet httpGet) throws ClientProtocolException, IOException{
		if (mHttpClient == null) {
			mHttpClient = CustomerHttpClient.getHttpClient();
		}
		HttpResponse httpResponse = mHttpClient.execute(httpGet);
		return httpResponse.getEntity();
	}
}
