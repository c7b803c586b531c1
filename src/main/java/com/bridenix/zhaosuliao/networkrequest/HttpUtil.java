/*
 * Sends GET and POST requests and returns the answer body as UTF-8 text, or "-100" on any failure.
 * Every public query method funnels into execute. getHttpPost only builds a request, optionally
 * with the token header, which the caller can fill with a body and pass to
 * queryStringForPost(HttpPost).
 */
package com.bridenix.zhaosuliao.networkrequest;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Plain GET and POST requests. Each returns the body of the answer, or "-100" when the request
 * fails or the answer is not 200. A user token travels as the HTTP header "token".
 */
public class HttpUtil {
	/**
	 * Callers test the result for this text, so a body that is exactly "-100" is read as a failure
	 * too.
	 */
	private static final String FAILURE = "-100";

	public static HttpPost getHttpPost(String url) {
		return new HttpPost(url);
	}

	public static HttpPost getHttpPost(String url, String token) {
		HttpPost request = new HttpPost(url);
		request.addHeader("token", token);
		return request;
	}

	public static String queryStringForGet(String url) {
		return execute(new HttpGet(url));
	}

	public static String queryStringForGet(String url, String token) {
		HttpGet request = new HttpGet(url);
		request.addHeader("token", token);
		return execute(request);
	}

	public static String queryStringForPost(HttpPost request) {
		return execute(request);
	}

	public static String queryStringForPost(String url) {
		return execute(new HttpPost(url));
	}

	private static String execute(HttpUriRequest request) {
		try {
			// Each call makes a new client, allowing 3 s to connect and 5 s between reads; nothing
			// is shared between requests.
			HttpClient client = new DefaultHttpClient();
			HttpParams params = client.getParams();
			HttpConnectionParams.setConnectionTimeout(params, 3000);
			HttpConnectionParams.setSoTimeout(params, 5000);
			try {
				HttpResponse response = client.execute(request);
				// Any other status, such as 404 or 500, falls through to the failure text.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// The body is read into a String before the finally block shuts the connection
					// manager down, so the text is complete before the connection closes.
					return EntityUtils.toString(response.getEntity(), "UTF-8");
				}
			} finally {
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return FAILURE;
	}
}
