/*
 * Downloads guide prices and groups them by area. getDatas fetches the text through HttpUtil, and
 * getJson reads data.guiderPrice as an array of areas. Each area contributes its own guiderPrice
 * entries, mapped onto PriceDomain by JsonUtil.J2O.
 */
package com.bridenix.zhaosuliao.json;

import com.bridenix.zhaosuliao.domain.PriceDomain;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.support.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriceJson {

	/**
	 * The opt* readers return null or 0 instead of throwing. A missing "data" or array leads to a
	 * NullPointerException, which the catch turns into a null result. A missing areaId becomes key
	 * 0.
	 */
	public static Map<Integer, List<PriceDomain>> getJson(String json)
			throws Exception {
		Map<Integer, List<PriceDomain>> lptd = new HashMap<Integer, List<PriceDomain>>();
		try {
			JSONObject jb = new JSONObject(json);
			JSONObject dataJson = jb.optJSONObject("data");
			JSONArray guiderPricess = dataJson.optJSONArray("guiderPrice");
			for (int i = 0; i < guiderPricess.length(); i++) {
				JSONObject guiderPrice = guiderPricess.optJSONObject(i);
				Integer areaId = guiderPrice.optInt("areaId");
				JSONArray guiderPrices = guiderPrice.optJSONArray("guiderPrice");
				List<PriceDomain> ptds = new ArrayList<PriceDomain>();
				for (int j = 0; j < guiderPrices.length(); j++) {
					JSONObject guiderPriceEntry = guiderPrices.optJSONObject(j);
					PriceDomain ptd = JsonUtil.J2O(guiderPriceEntry,
							PriceDomain.class);
					ptds.add(ptd);
				}
				// If two areas share an areaId, the later list replaces the earlier one.
				lptd.put(areaId, ptds);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return lptd;
	}

	public static Map<Integer, List<PriceDomain>> getDatas(String url)
			throws Exception {
		String json = HttpUtil.queryStringForGet(url);
		// A reply of exactly "-100" from HttpUtil yields null without parsing. Any other reply is
		// parsed.
		return json.equals("-100") ? null : getJson(json);
	}
}
