/*
 * Fetches the user's profile with a GET request carrying a token and converts the response's data
 * object into a single MyInfoDomain.
 */
package com.bridenix.zhaosuliao.json;

import com.bridenix.zhaosuliao.domain.MyInfoDomain;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.support.JsonUtil;

import org.json.JSONObject;

/**
 * 获取个人信息
 * 
 */
public class MyInfoJson {

	public static MyInfoDomain getJson(String json) throws Exception {
		// Starts as null, so a failure at any step, including a missing data object, returns null
		// instead of a half-built result.
		MyInfoDomain data = null;
		try {
			JSONObject perfect = new JSONObject(json);
			perfect = perfect.getJSONObject("data");
			data = JsonUtil.J2O(perfect, MyInfoDomain.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public static MyInfoDomain getDatas(String url, String token) throws Exception {
		String result = HttpUtil.queryStringForGet(url, token);
		if (result.equals("-100")) {
			return null;
		}
		return MyInfoJson.getJson(result);
	}
}
