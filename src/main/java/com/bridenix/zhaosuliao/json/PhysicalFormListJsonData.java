/*
 * Fetches property-sheet search results with a plain GET and builds each entry from five named
 * keys of every "data" element. A "-100" from HttpUtil or any parse error gives null; an empty
 * array gives an empty list.
 */
package com.bridenix.zhaosuliao.json;

import com.bridenix.zhaosuliao.domain.PhysicalFormListDomain;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 物性表搜索结果: "data" is an array of {id, name, material, manufacturer, remark}.
 */
public class PhysicalFormListJsonData {

	/**
	 * Null when the request or the parsing fails.
	 */
	public static List<PhysicalFormListDomain> getPageOneDomains(String url) throws Exception {
		String result = HttpUtil.queryStringForGet(url);
		return result.equals("-100") ? null : getDatas(result);
	}

	private static List<PhysicalFormListDomain> getDatas(String json) {
		List<PhysicalFormListDomain> list = new ArrayList<PhysicalFormListDomain>();
		try {
			JSONArray nums = new JSONObject(json).getJSONArray("data");
			for (int i = 0; i < nums.length(); i++) {
				JSONObject num = nums.getJSONObject(i);
				// Every key is read explicitly, so each element must carry all five. getInt and
				// getString throw on a missing key, which turns the whole result into null.
				list.add(new PhysicalFormListDomain(num.getInt("id"), num.getString("name"),
						num.getString("material"), num.getString("manufacturer"),
						num.getString("remark")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}
}
