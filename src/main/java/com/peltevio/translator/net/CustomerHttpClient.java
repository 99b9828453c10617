/*
 * Builds one pooled Apache HttpClient on first use and hands that same instance to every caller;
 * GetJson runs a GET through it and returns the reply as text, or null.
 */
package com.peltevio.translator.net;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * The one HttpClient the app shares. It honours the JVM's proxy settings; every URL it is given
 * is plain http.
 */
public class CustomerHttpClient {
	private static HttpClient customerHttpClient;

	/**
	 * synchronized, so two threads calling at first use cannot each build their own client and
	 * pool.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (customerHttpClient == null) {
			// Only the http scheme is registered, so an https URL has no socket factory and
			// execute throws an IOException, which GetJson turns into null.
			Registry<ConnectionSocketFactory> registry = RegistryBuilder
					.<ConnectionSocketFactory> create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory())
					.build();
			PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(registry);
			// At most 50 open connections in all, and 20 to any one host and port.
			manager.setMaxTotal(50);
			manager.setDefaultMaxPerRoute(20);
			customerHttpClient = HttpClientBuilder.create().useSystemProperties()
					.setConnectionManager(manager).build();
		}
		return customerHttpClient;
	}

	/**
	 * The body of a GET on url as UTF-8 text, or null when the request fails.
	 */
	public static String GetJson(String url) {
		try {
			HttpResponse response = getHttpClient().execute(new HttpGet(url));
			HttpEntity entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				// Consuming the body hands the connection back to the pool; if the body were left
				// unread, the connection would stay leased.
				EntityUtils.consume(entity);
				return null;
			}
			return EntityUtils.toString(entity, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
