package de.selrora.twz.api;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Creates the HttpClient of APIConnector. It keeps the session cookie of the login for the
 * following requests and speaks http and https.
 */
public class ApiHttpClient {

	public static HttpClient createHttpClient(Context context) {
		return new DefaultHttpClient();
	}
}
