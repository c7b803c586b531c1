/*
 * Fetches the 'my inquiries' JSON object and returns three values packed in a List<Object>, which
 * the caller must unpack by position. Index 0 holds the List<MyDebitnoteDomain> built from
 * purchase_list, index 1 the purchase_count and index 2 the cert_success_count, both as Integer.
 * The response text is read once and parsed separately by each of the three helpers, so a failure
 * in one does not affect the others. Null is returned only when fetching or reading throws.
 */
package com.bridenix.zhaosuliao.activity.asynjson;

import com.bridenix.zhaosuliao.activity.domain.MyDebitnoteDomain;
import com.bridenix.zhaosuliao.tool.ConnectServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 获取我的询价单数据
 */
public class MyDetbitnoteJsonData {

	/**
	 * 获取我的询价单数据：列表、询价单数、认证成功数；出错时返回null
	 */
	public static List<Object> getPageOneDomains(
			String urlPath) throws Exception {
		StringBuilder sb = new StringBuilder();
		List<Object> lists=new ArrayList<Object>();
		try {
			// 获取连接
			HttpEntity connect = ConnectServer.getConnect(urlPath);
			// With no connection the body stays empty; each helper then fails to parse it, so the
			// result is an empty list followed by two zeros.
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
				 lists.add(getDatas(sb.toString()));
				 lists.add(getPurchase_count(sb.toString()));
				 lists.add(getCert_success_count(sb.toString()));
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return lists;
	}
	
//	************************************************************我的询价单********************************************************
	
	/**
	 * 解析json数据
	 */
	public static List<MyDebitnoteDomain> getDatas(String result) {
		List<MyDebitnoteDomain> list = new ArrayList<MyDebitnoteDomain>();

		try {
			JSONObject arrs = new JSONObject(result);
			JSONObject purchaselist = arrs.getJSONObject("purchase_list");
				// purchase_list is an object whose values are the records; the keys only serve to
				// look them up, and the list follows the iteration order of keys().
				Iterator<?> iterator = purchaselist.keys();
				while(iterator.hasNext()) {
				   String key = iterator.next().toString();
				JSONObject obj = purchaselist.getJSONObject(key);
				// Every field is read with getString, so a record missing any of these keys throws
				// and ends the loop, leaving only the records added before it.
				MyDebitnoteDomain domain = new MyDebitnoteDomain(obj.getString("keyword"),
						obj.getString("purchase_id"), obj.getString("purchase_sn"), obj.getString("name"),
						obj.getString("material"), obj.getString("manufacturer"), obj.getString("onsale_number"),
						obj.getString("price"), obj.getString("city"), obj.getString("market"),
						obj.getString("follow"), obj.getString("phone"), obj.getString("audio_name"),
						obj.getString("content_audio"), obj.getString("status"), obj.getString("cert_status"),
						obj.getString("created"), obj.getString("seller_name"), obj.getString("seller_mobile"),
						obj.getString("seller_linkman"), obj.getString("seller_address"),
						obj.getString("images_mobile"), obj.getString("substatus"));
				list.add(domain);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static int getPurchase_count(String json){
		// The count arrives as a string: "12" becomes 12, while a missing key or non-numeric text
		// such as "" is caught and leaves 0.
		int i=0;
		try{
			JSONObject bjson=new JSONObject(json);
			String purchase_count=bjson.getString("purchase_count");
			i=Integer.valueOf(purchase_count);
		}catch(Exception e){
			System.out.println(e.toString());
		}
		return i;
	
	}
	
	public static int getCert_success_count(String json){
		String cert_success_count="";
		// Parsed the same way as the purchase count, with 0 as the fallback for a missing or
		// non-numeric cert_success_count.
		int j=0;
		try{
			JSONObject bjson=new JSONObject(json);
			cert_success_count=bjson.getString("cert_success_count");
			j=Integer.valueOf(cert_success_count);
			
		}catch(Exception e){
			System.out.println(e.toString());
		}
		return j;
	}
}
