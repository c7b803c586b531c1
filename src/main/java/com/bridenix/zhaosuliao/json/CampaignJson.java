/*
 * Fetches the activity list with GET and maps each object in the data array to a CampaignDomain.
 * Only entries whose android field is above zero are kept.
 */
package com.bridenix.zhaosuliao.json;

import com.bridenix.zhaosuliao.domain.CampaignDomain;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.support.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取活动模块列表
 * 
 */
public class CampaignJson {

	public static List<CampaignDomain> getJson(String json) throws Exception {
		List<CampaignDomain> lptd = new ArrayList<CampaignDomain>();
		try {
			JSONObject perfect = new JSONObject(json);
			JSONArray nums = perfect.optJSONArray("data");
			for (int i = 0; i < nums.length(); i++) {
				JSONObject num = nums.optJSONObject(i);
				// getInt throws when the field is absent or not numeric, and that sends the whole
				// parse to the catch and null. An entry with android 0 is skipped; one with 1 is
				// kept.
				if (num.getInt("android") > 0) {
					CampaignDomain ptd = JsonUtil.J2O(num, CampaignDomain.class);
					lptd.add(ptd);
				}
			}
			return lptd;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static List<CampaignDomain> getDatas(String url) throws Exception {
		String result = HttpUtil.queryStringForGet(url);
		if (result.equals("-100")) {
			return null;
		}
		return CampaignJson.getJson(result);
	}
}
