/*
 * Fetches the member's purchases with a GET that carries the token. Each element of the "data"
 * array is mapped onto a MyPurchaseDomain by field name through JsonUtil.J2O. A failed request or
 * any parse error gives null instead of a list.
 */
package com.bridenix.zhaosuliao.json;

import com.bridenix.zhaosuliao.domain.MyPurchaseDomain;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.support.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取我的采购: "data" is an array of purchases keyed like MyPurchaseDomain's fields.
 */
public class MyPurchaseJsonData {

	/**
	 * Null when the request or the parsing fails.
	 */
	public static List<MyPurchaseDomain> getPageOneDomains(String url, String token) throws Exception {
		String result = HttpUtil.queryStringForGet(url, token);
		return result.equals("-100") ? null : getDatas(result);
	}

	private static List<MyPurchaseDomain> getDatas(String json) {
		List<MyPurchaseDomain> list = new ArrayList<MyPurchaseDomain>();
		try {
			JSONArray nums = new JSONObject(json).getJSONArray("data");
			for (int i = 0; i < nums.length(); i++) {
				// One malformed element aborts the whole list: the exception jumps to the catch
				// and null is returned, not a partial list.
				list.add(JsonUtil.J2O(nums.getJSONObject(i), MyPurchaseDomain.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}
}
