/*
 * Fetches focus items with GET and maps every object in the response's data array to a
 * FocusDomain, keeping the array's order.
 */
package com.bridenix.zhaosuliao.json;

import com.bridenix.zhaosuliao.domain.FocusDomain;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.support.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 焦点事件
 * 
 */
public class FocusJson {

	public static List<FocusDomain> getJson(String json) throws Exception {
		List<FocusDomain> lptd = new ArrayList<FocusDomain>();
		try {
			JSONObject perfect = new JSONObject(json);
			JSONArray nums = perfect.optJSONArray("data");
			for (int i = 0; i < nums.length(); i++) {
				JSONObject num = nums.optJSONObject(i);
				FocusDomain ptd = JsonUtil.J2O(num, FocusDomain.class);
				lptd.add(ptd);
			}
			return lptd;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when parsing throws. Callers therefore get null for a "-100" response and
		// for malformed JSON, but an empty list for an empty data array.
		return null;
	}

	public static List<FocusDomain> getDatas(String url) throws Exception {
		String result = HttpUtil.queryStringForGet(url);
		if (result.equals("-100")) {
			return null;
		}
		return FocusJson.getJson(result);
	}
}
