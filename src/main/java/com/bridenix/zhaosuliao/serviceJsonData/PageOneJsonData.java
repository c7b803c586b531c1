/*
 * Fetches a URL through ConnectServer and splits one JSON response into four sections, returned
 * together in a List of Object. Each private parser reparses the same text on its own and catches
 * its own errors, so a broken section yields an empty or partial result without stopping the
 * others. Only a failure while fetching or reading makes the whole call return null.
 */
package com.bridenix.zhaosuliao.serviceJsonData;

import android.annotation.SuppressLint;

import com.bridenix.zhaosuliao.domain.PageOneDomain;
import com.bridenix.zhaosuliao.domain.PageOneDomain2;
import com.bridenix.zhaosuliao.domain.PageOneDomain3;
import com.bridenix.zhaosuliao.tool.ConnectServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class PageOneJsonData {

	/**
	 * The result has a fixed order that callers must cast by index: 0 is the List of
	 * PageOneDomain, 1 the Map of PageOneDomain2 lists, 2 the formatted time String, and 3 the
	 * List of PageOneDomain3.
	 */
	public static List<Object> getPageOneDomains(String url) throws Exception {
		String content = "";
		StringBuilder sb = new StringBuilder();
		List<Object> lists = new ArrayList<Object>();

		try {
			// 获取请求返回内容。
			HttpEntity httpEntity = ConnectServer.getConnect(url);
			if (httpEntity != null) {
				// 将内容以制定的编码读入输入流，和声明的编码不一致，会出现乱码
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						httpEntity.getContent(), "UTF-8"), 8 * 1024);
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				reader.close();
			}
			// An empty body still gets here, and each parser then returns its empty value, giving
			// four empty elements rather than null.
			if (!"".equals(sb) && sb != null) {
				content = sb.toString();
				lists.add(getPageOneDomain(content));
				lists.add(getPageOneDomain2(content));
				lists.add(getUpdateTime(content));
				lists.add(getImageUrl(content));
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return lists;
	}

	/**
	 * Reads index_record entries keyed "0" upward. If an entry fails, the records parsed before it
	 * are still returned.
	 */
	private static List<PageOneDomain> getPageOneDomain(String jstring) throws Exception {
		List<PageOneDomain> lct = new ArrayList<PageOneDomain>();
		String i;
		try {
			JSONObject jsonRoot = new JSONObject(jstring);
			JSONObject jsonObject = jsonRoot.getJSONObject("index_record");

			for (int j = 0; j < jsonObject.length(); j++) {
				i = Integer.valueOf(j).toString();
				JSONObject nums = jsonObject.getJSONObject(i);
				PageOneDomain ct = new PageOneDomain(nums.getString("cate_name"),
						nums.getString("price"), nums.getString("float"));
				lct.add(ct);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return lct;

	}

	private static Map<Integer, List<PageOneDomain2>> getPageOneDomain2(String jstring)
			throws Exception {
		Map<Integer, List<PageOneDomain2>> map = new HashMap<Integer, List<PageOneDomain2>>();
		String i;

		try {
			JSONObject jsonRoot = new JSONObject(jstring);
			JSONObject jsonObject = jsonRoot.getJSONObject("guide_price");

			// Outer keys of guide_price start at "1", not "0", and run up to the object's length.
			// The same number becomes the map key, so "1" maps to 1.
			for (int j = 1; j <= jsonObject.length(); j++) {
				List<PageOneDomain2> lct2 = new ArrayList<PageOneDomain2>();

				i = Integer.valueOf(j).toString();
				JSONObject nums = jsonObject.getJSONObject(i);

				// Each inner group is keyed from "0" upward and produces one list per outer key.
				for (int k = 0; k < nums.length(); k++) { // k表示第几条材料
					i = Integer.valueOf(k).toString();
					JSONObject innernums = nums.getJSONObject(i);
					// Fields inside each item are also numeric string keys and are passed to the
					// constructor in the order "2", "0", "1", "3", "4".
					PageOneDomain2 ct2 = new PageOneDomain2(innernums.getString("2"),
							innernums.getString("0"), innernums.getString("1"),
							innernums.getString("3"), innernums.getString("4"));
					lct2.add(ct2);
				}

				map.put(j, lct2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;

	}

	/**
	 * Converts guide_price_edit_time, a count of seconds, into a formatted text. It returns an
	 * empty string if the field is missing or not numeric.
	 */
	private static String getUpdateTime(String jstring) {
		String updatetime = "";
		String timestamp = "";
		try {
			JSONObject jsonRoot = new JSONObject(jstring);
			timestamp = jsonRoot.getString("guide_price_edit_time");
			@SuppressLint("SimpleDateFormat")
			SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd  HH:mm", Locale.CHINA);
			// Seconds are multiplied by 1000 because Date takes milliseconds, so "60" becomes
			// 60000. Formatting uses the device's default time zone.
			updatetime = df.format(new Date(Long.valueOf(timestamp) * 1000)).toString();
		} catch (Exception e) {
			System.out.println(e.toString());
		}

		return updatetime;
	}

	/**
	 * Builds one PageOneDomain3 per gallery_list entry, keyed "0" upward, from its title, link and
	 * image fields. The entries read before a failure are kept.
	 */
	private static List<PageOneDomain3> getImageUrl(String jstring) {
		List<PageOneDomain3> ls = new ArrayList<PageOneDomain3>();
		String i;

		try {
			JSONObject jsonRoot = new JSONObject(jstring);
			JSONObject jsonObject = jsonRoot.getJSONObject("gallery_list");
			for (int j = 0; j < jsonObject.length(); j++) {
				i = Integer.valueOf(j).toString();
				JSONObject nums = jsonObject.getJSONObject(i);
				PageOneDomain3 ct = new PageOneDomain3(nums.getString("title"),
						nums.getString("link_url"), nums.getString("ad_img"));
				ls.add(ct);
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}

		return ls;
	}

}
