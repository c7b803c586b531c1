/*
 * Fetches home page gallery data with GET and keeps the gallery entries whose android field is
 * above zero as HomeDomain objects. Along the way it records the server's moduleUpdate number in
 * shared preferences, with a flag saying whether that number rose.
 */
package com.bridenix.zhaosuliao.json;

import android.content.Context;

import com.bridenix.zhaosuliao.domain.HomeDomain;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.support.JsonUtil;
import com.bridenix.zhaosuliao.support.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取首页图片信息
 * 
 */
public class HomeJson {

	public static List<HomeDomain> getJson(String json, Context context) throws Exception {
		List<HomeDomain> lptd = new ArrayList<HomeDomain>();
		try {
			JSONObject perfect = new JSONObject(json);
			JSONObject data = perfect.optJSONObject("data");
			JSONArray gallerys = data.optJSONArray("gallerys");
			
			int temp;
			// A stored 0 is treated as nothing recorded: the server's number, or 1 when absent, is
			// saved and ismoduleUpdate is set false. Otherwise a larger server number is saved and
			// the flag is set true. For example, with 3 stored, a server value of 5 saves 5 and
			// sets true. A server value of 3 changes nothing and leaves the flag as it was.
			temp = SharePreferenceUtil.getInt(context, "moduleUpdate");
			if (temp == 0) {
				SharePreferenceUtil.setValue(context, "moduleUpdate", data.optInt("moduleUpdate", 1));
				SharePreferenceUtil.setValue(context, "ismoduleUpdate", false);
			} else if (data.optInt("moduleUpdate", 1) > temp) {
				
				SharePreferenceUtil.setValue(context, "moduleUpdate", data.optInt("moduleUpdate", 1));
				SharePreferenceUtil.setValue(context, "ismoduleUpdate", true);
			}
			
			for (int i = 0; i < gallerys.length(); i++) {
				JSONObject gallery = gallerys.optJSONObject(i);
				if (gallery.getInt("android") > 0) {
					HomeDomain ptd = JsonUtil.J2O(gallery, HomeDomain.class);
					lptd.add(ptd);
				}
			}
			return lptd;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static List<HomeDomain> getDatas(String url, Context context) throws Exception {
		String result = HttpUtil.queryStringForGet(url);
		if (result.equals("-100")) {
			return null;
		}
		return HomeJson.getJson(result, context);
	}
}
