/*
 * Fetches the member's favourite property sheets with a GET that carries the token. Each "data"
 * element is mapped onto a PhysicalFormListCollectionDomain by field name via JsonUtil.J2O. A
 * "-100" from HttpUtil or any parse error gives null; an empty "data" array gives an empty list.
 */
package com.bridenix.zhaosuliao.json;

import com.bridenix.zhaosuliao.domain.PhysicalFormListCollectionDomain;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.support.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏: "data" is an array of {id, propertyId, name, material, manufacturer, remark}.
 */
public class PhysicalFormListCollectionJsonData {

	/**
	 * Null when the request or the parsing fails.
	 */
	public static List<PhysicalFormListCollectionDomain> getPageOneDomains(String url, String token)
			throws Exception {
		String result = HttpUtil.queryStringForGet(url, token);
		return result.equals("-100") ? null : getDatas(result);
	}

	private static List<PhysicalFormListCollectionDomain> getDatas(String json) {
		List<PhysicalFormListCollectionDomain> list = new ArrayList<PhysicalFormListCollectionDomain>();
		try {
			JSONArray nums = new JSONObject(json).getJSONArray("data");
			for (int i = 0; i < nums.length(); i++) {
				// The keys id and propertyId fill the Integer fields. J2O also accepts these
				// numbers when they arrive as text, such as "12".
				list.add(JsonUtil.J2O(nums.getJSONObject(i), PhysicalFormListCollectionDomain.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}
}
