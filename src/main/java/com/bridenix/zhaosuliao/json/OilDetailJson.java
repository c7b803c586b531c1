/*
 * Fetches an oil type's price history with a POST request and builds one OilDetailDomain from the
 * data object. The result holds its start and end dates, the category strings in oilCates, and
 * every entry of oils mapped to an OilDomain.
 */
package com.bridenix.zhaosuliao.json;

import com.bridenix.zhaosuliao.domain.OilDetailDomain;
import com.bridenix.zhaosuliao.domain.OilDomain;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.support.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取某一类油品的历史价格
 * 
 */
public class OilDetailJson {

	public static OilDetailDomain getJson(String json) throws Exception {
		try {
			List<OilDomain> lptd = new ArrayList<OilDomain>();

			JSONObject perfect = new JSONObject(json);
			JSONObject data = perfect.getJSONObject("data");
			// startDate, endDate and oilCates are required. getString and getJSONArray throw when
			// they are missing, so the method prints the error and returns null rather than a
			// partial result.
			String startDate = data.getString("startDate"), endDate = data.getString("endDate");
			List<String> oilCates = new ArrayList<String>();
			JSONArray toilCates = data.getJSONArray("oilCates");
			for (int i = 0; i < toilCates.length(); i++) {
				oilCates.add(toilCates.getString(i));
			}
			JSONArray nums = data.optJSONArray("oils");
			for (int i = 0; i < nums.length(); i++) {
				JSONObject num = nums.optJSONObject(i);
				OilDomain ptd = JsonUtil.J2O(num, OilDomain.class);
				lptd.add(ptd);
			}
			return new OilDetailDomain(startDate, endDate, oilCates, lptd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static OilDetailDomain getDatas(String url) throws Exception {
		String result = HttpUtil.queryStringForPost(url);
		if (result.equals("-100")) {
			return null;
		}
		return OilDetailJson.getJson(result);
	}
}
