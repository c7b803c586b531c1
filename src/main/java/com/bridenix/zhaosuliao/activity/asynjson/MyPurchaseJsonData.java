/*
 * Fetches the 'my orders' JSON over HTTP and maps it to MyPurchaseDomain rows. getPageOneDomains
 * collects the UTF-8 body and getDatas builds the rows, the same read-then-parse path the quote
 * loader uses. Null is returned only when fetching or reading throws.
 */
package com.bridenix.zhaosuliao.activity.asynjson;

import com.bridenix.zhaosuliao.activity.domain.MyPurchaseDomain;
import com.bridenix.zhaosuliao.tool.ConnectServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 获取我的办单数据
 */
public class MyPurchaseJsonData {

	/**
	 * 获取我的办单数据，出错时返回null
	 */
	public static List<MyPurchaseDomain> getPageOneDomains(
			String urlPath) throws Exception {
		List<MyPurchaseDomain> list = new ArrayList<MyPurchaseDomain>();
		StringBuilder sb = new StringBuilder();
		try {
			// 获取连接
			HttpEntity connect = ConnectServer.getConnect(urlPath);
			// Without a connection the empty body fails to parse in getDatas, giving an empty list
			// rather than null.
			if (null != connect) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(connect.getContent(), "UTF-8"), 8192);
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				reader.close();
			}
			
			if (!"".equals(sb) && sb != null) {
				list = getDatas(sb.toString());
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}
	
//	************************************************************我的办单********************************************************
	
	/**
	 * 解析json数据
	 */
	public static List<MyPurchaseDomain> getDatas(String result) {
		List<MyPurchaseDomain> list = new ArrayList<MyPurchaseDomain>();

		try {
			JSONObject arrs = new JSONObject(result);
			
			// 数据以"0","1",...为键
			for (int k = 0; k < arrs.length(); k++) {
				JSONObject obj = arrs.getJSONObject(Integer.valueOf(k).toString());
				// Sixteen string fields are read in constructor order, ending with check_demo; any
				// missing one stops the remaining rows from being read.
				MyPurchaseDomain domain = new MyPurchaseDomain(obj.getString("keyword"),
						obj.getString("purchase_id"), obj.getString("purchase_sn"), obj.getString("name"),
						obj.getString("material"), obj.getString("manufacturer"), obj.getString("onsale_number"),
						obj.getString("price"), obj.getString("status"), obj.getString("follow"),
						obj.getString("phone"), obj.getString("audio_name"), obj.getString("content_audio"),
						obj.getString("city"), obj.getString("market"), obj.getString("check_demo"));
				list.add(domain);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
}
