/*
 * Fetches a URL through ConnectServer, reads the UTF-8 body and parses the object under
 * purchase_list into PageThreeDomain records. getPageOneDomains returns null when the fetch or the
 * read throws. getDatas returns null when any entry fails to parse, so callers see either a
 * complete list or null.
 */
package com.bridenix.zhaosuliao.serviceJsonData;

import com.bridenix.zhaosuliao.domain.PageThreeDomain;
import com.bridenix.zhaosuliao.tool.ConnectServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class PageThreeJsonData {

	public static List<PageThreeDomain> getPageOneDomains(String url) throws Exception {
		String content = "";
		StringBuilder sb = new StringBuilder();
		List<PageThreeDomain> lptd = new ArrayList<PageThreeDomain>();// 初始化List集合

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

			// An empty body still reaches getDatas, where parsing the empty string fails and
			// yields null.
			if (!"".equals(sb) && sb != null) {
				content = sb.toString();
				lptd = getDatas(content);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return lptd;
	}

	public static List<PageThreeDomain> getDatas(String jstring) throws Exception {
		List<PageThreeDomain> lptd = new ArrayList<PageThreeDomain>();// 初始化List集合
		try {
			String i = "";
			JSONObject jsonRoot = new JSONObject(jstring);
			JSONObject jsonObject = jsonRoot.getJSONObject("purchase_list");

			// Entries are read by consecutive keys "0" up to length minus one. Each field,
			// including is_supply and status_name, which PageThreeListAdapter uses to choose the
			// button state, must be present or the whole list is dropped.
			for (int j = 0; j < jsonObject.length(); j++) {
				i = Integer.valueOf(j).toString();
				JSONObject nums = jsonObject.getJSONObject(i);
				PageThreeDomain ptd = new PageThreeDomain(nums.getString("purchase_id"),
						nums.getString("name"), nums.getString("material"),
						nums.getString("manufacturer"), nums.getString("update_time"),
						nums.getString("onsale_number"), nums.getString("price"),
						nums.getString("city"), nums.getString("tel"),
						nums.getString("follow"), nums.getString("is_supply") + "",
						nums.getString("status"), nums.getString("status_name"));
				lptd.add(ptd);
			}
		} catch (Exception e) {
			e.printStackTrace();
			lptd = null;
		}
		return lptd;
	}
}
