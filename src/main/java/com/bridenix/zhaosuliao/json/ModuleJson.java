/*
 * Fetches the module list with GET and maps each object in the response's data array to a
 * ModuleDomain, in array order.
 */
package com.bridenix.zhaosuliao.json;

import com.bridenix.zhaosuliao.domain.ModuleDomain;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.support.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取模块列表
 * 
 */
public class ModuleJson {

	public static List<ModuleDomain> getJson(String json) throws Exception {
		List<ModuleDomain> lptd = new ArrayList<ModuleDomain>();
		try {
			JSONObject perfect = new JSONObject(json);
			JSONArray nums = perfect.optJSONArray("data");
			for (int i = 0; i < nums.length(); i++) {
				JSONObject num = nums.optJSONObject(i);
				ModuleDomain ptd = JsonUtil.J2O(num, ModuleDomain.class);
				lptd.add(ptd);
			}
			return lptd;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception. Callers must tell null, from a failed request or parse,
		// apart from an empty list, which comes from an empty data array.
		return null;
	}

	public static List<ModuleDomain> getDatas(String url) throws Exception {
		String result = HttpUtil.queryStringForGet(url);
		if (result.equals("-100")) {
			return null;
		}
		return ModuleJson.getJson(result);
	}
}
