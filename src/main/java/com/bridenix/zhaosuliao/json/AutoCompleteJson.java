/*
 * Fetches suggestion data with a GET request and turns each object in the response's data array
 * into a display string through the domain's toDealString.
 */
package com.bridenix.zhaosuliao.json;

import com.bridenix.zhaosuliao.domain.AutoCompleteDomain;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.support.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自动完成联想
 * 
 */
public class AutoCompleteJson {

	public static List<String> getJson(String json) throws Exception {
		List<String> lptd = new ArrayList<String>();
		try {
			JSONObject perfect = new JSONObject(json);
			JSONArray nums = perfect.optJSONArray("data");
			for (int i = 0; i < nums.length(); i++) {
				JSONObject num = nums.optJSONObject(i);
				AutoCompleteDomain ptd = JsonUtil.J2O(num, AutoCompleteDomain.class);
				lptd.add(ptd.toDealString());
			}
			return lptd;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any parse failure, including a missing data array or entry, is printed and ends here
		// with null rather than a partial or empty list.
		return null;
	}

	public static List<String> getDatas(String url) throws Exception {
		String result = HttpUtil.queryStringForGet(url);
		if (result.equals("-100")) {
			return null;
		}
		return AutoCompleteJson.getJson(result);
	}
}
