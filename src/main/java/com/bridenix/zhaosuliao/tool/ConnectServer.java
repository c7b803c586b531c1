/*
 * Sends a blocking GET through Apache HttpClient with 5 s to connect and 10 s per read, and hands
 * back the live entity so the caller reads the body itself.
 */
package com.bridenix.zhaosuliao.tool;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * GET 请求，返回应答实体供调用方读取
 */
public class ConnectServer {

	/**
	 * 返回 200 应答的实体；出错或其他状态码返回 null
	 */
	public static HttpEntity getConnect(String url) {
		try {
			HttpClient client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
			HttpResponse response = client.execute(new HttpGet(url));
			// A non-200 status falls through to the same null as an exception, so callers cannot
			// tell the two apart.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return response.getEntity();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
