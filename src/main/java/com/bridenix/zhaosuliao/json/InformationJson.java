/*
 * Fetches the information list with GET and maps each object in the data array to an
 * InformationDomain.
 */
package com.bridenix.zhaosuliao.json;

import com.bridenix.zhaosuliao.domain.InformationDomain;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.support.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取资讯模块列表
 * 
 */
public class InformationJson {

	public static List<InformationDomain> getJson(String json) throws Exception {
		List<InformationDomain> lptd = new ArrayList<InformationDomain>();
		try {
			JSONObject perfect = new JSONObject(json);
			// Uses the throwing getJSONArray and getJSONObject. A missing data array or a
			// non-object entry fails the whole parse into the catch, which prints the error and
			// returns null.
			JSONArray nums = perfect.getJSONArray("data");
			for (int i = 0; i < nums.length(); i++) {
				JSONObject num = nums.getJSONObject(i);
				InformationDomain ptd = JsonUtil.J2O(num, InformationDomain.class);
				lptd.add(ptd);
			}
			return lptd;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static List<InformationDomain> getDatas(String url) throws Exception {
		String result = HttpUtil.queryStringForGet(url);
		if (result.equals("-100")) {
			return null;
		}
		return InformationJson.getJson(result);
	}
}
