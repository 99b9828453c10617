/*
 * Holds the access token string read from the token service's reply.
 */
package com.peltevio.translator.instance;

/**
 * Reply of the token service, read by Gson.
 */
public class BingToken {
	private String access_token;

	public String getAccess_token() {
		return access_token;
	}
}
