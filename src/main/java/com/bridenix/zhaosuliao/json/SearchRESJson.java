/*
 * Fetches a search result list and maps each element of the reply's "data" array onto a
 * SearchRESDomain. The structure matches SearchPURJson with a different field set, including an
 * integer pid.
 */
package com.bridenix.zhaosuliao.json;

import com.bridenix.zhaosuliao.domain.SearchRESDomain;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchRESJson {

	public static List<SearchRESDomain> getJson(String json) throws Exception {
		List<SearchRESDomain> lptd = new ArrayList<SearchRESDomain>();
		try {
			JSONObject jb = new JSONObject(json);
			JSONArray nums = jb.optJSONArray("data");
			// A missing "data" key leaves nums null. The loop then throws, and the catch returns
			// null.
			for(int i = 0; i < nums.length(); i++) {	
				JSONObject num = nums.getJSONObject(i);
				SearchRESDomain ptd = new SearchRESDomain(
						num.getString("brand"), num.getString("city"),
						num.getString("companyName"), num.getString("linkman"),
						num.getString("manufacturer"), num.getString("material"),
						num.getString("mobile"), num.getString("modify"),
						num.getString("name"), num.getString("onsaleNumber"),
						num.getInt("pid"), num.getString("price"),
						num.getString("tel"), num.getString("warehouse"));
				// A missing key in any entry aborts the loop, so the result is all entries or
				// null, never a partial list.
				lptd.add(ptd);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return lptd;
	}

	/**
	 * A reply of exactly "-100" short-circuits to null before any parsing.
	 */
	public static List<SearchRESDomain> getDatas(String url) throws Exception {
		String json = HttpUtil.queryStringForGet(url);
		return json.equals("-100") ? null : getJson(json);
	}
}
