/*
 * Fetches a search result list and maps each element of the reply's "data" array onto a
 * SearchPURDomain, field by field. getDatas returns null for the "-100" reply or for any parse
 * failure.
 */
package com.bridenix.zhaosuliao.json;

import com.bridenix.zhaosuliao.domain.SearchPURDomain;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPURJson {

	public static List<SearchPURDomain> getJson(String json) throws Exception {
		List<SearchPURDomain> lptd = new ArrayList<SearchPURDomain>();
		try {
			JSONObject jb = new JSONObject(json);
			JSONArray nums = jb.optJSONArray("data");
			for (int i = 0; i < nums.length(); i++) {
				// getString and getInt throw on a missing or mistyped key. One bad entry therefore
				// makes the whole call return null rather than a shorter list.
				JSONObject num = nums.getJSONObject(i);
				SearchPURDomain ptd = new SearchPURDomain(
						num.getString("city"),
						num.getString("follow"), num.getInt("id"),
						num.getString("isQQ"), num.getInt("isSupply"),
						num.getString("manufacturer"),
						num.getString("material"), num.getString("name"),
						num.getString("onsaleNumber"), num.getString("price"),
						num.getString("sn"), num.getInt("status"),
						num.getString("statusName"), num.getString("tel"),
						num.getString("updateTime"));
				// Entries keep the order of the JSON array.
				lptd.add(ptd);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return lptd;
	}

	/**
	 * Callers cannot tell a "-100" reply from a parse failure, because both give null. An empty
	 * "data" array gives an empty list.
	 */
	public static List<SearchPURDomain> getDatas(String url) throws Exception {
		String json = HttpUtil.queryStringForGet(url);
		return json.equals("-100") ? null : getJson(json);
	}
}
