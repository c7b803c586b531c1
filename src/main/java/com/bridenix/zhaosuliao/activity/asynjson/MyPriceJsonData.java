/*
 * Fetches the 'my quotes' JSON over HTTP and turns it into MyPriceDomain rows. getPageOneDomains
 * reads the response as UTF-8 text and passes it to getDatas, returning null only when fetching or
 * reading throws.
 */
package com.bridenix.zhaosuliao.activity.asynjson;

import com.bridenix.zhaosuliao.activity.domain.MyPriceDomain;
import com.bridenix.zhaosuliao.tool.ConnectServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 获取我的报价单数据
 */
public class MyPriceJsonData {

	/**
	 * 获取我的报价单数据，出错时返回null
	 */
	public static List<MyPriceDomain> getPageOneDomains(
			String urlPath) throws Exception {
		List<MyPriceDomain> list = new ArrayList<MyPriceDomain>();
		StringBuilder sb = new StringBuilder();
		try {
			// 获取连接
			HttpEntity connect = ConnectServer.getConnect(urlPath);
			// Without a connection the body stays empty, and getDatas returns an empty list
			// because the empty text fails to parse.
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
	
//	************************************************************我的报价单********************************************************
	
	/**
	 * 解析json数据
	 */
	public static List<MyPriceDomain> getDatas(String result) {
		List<MyPriceDomain> list = new ArrayList<MyPriceDomain>();

		try {
			JSONObject arrs = new JSONObject(result);
			
			// 数据以"0","1",...为键
			for (int k = 0; k < arrs.length(); k++) {
				JSONObject obj = arrs.getJSONObject(Integer.valueOf(k).toString());
				// A row missing any of these nine fields throws and ends the loop; rows added
				// before it are still returned.
				MyPriceDomain domain = new MyPriceDomain(obj.getString("pid"), obj.getString("name"),
						obj.getString("material"), obj.getString("manufacturer"), obj.getString("city"),
						obj.getString("warehouse"), obj.getString("onsale_number"), obj.getString("price"),
						obj.getString("status"));
				list.add(domain);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
}
