/*
 * Fetches one material's property-sheet detail and flattens it into a single
 * PhysicalFormListDetailDomain. getDatas reads the product fields from "property", the favorite
 * status and id from "favorite", and the share link. It then walks the "propertyPara" groups to
 * build three linked structures: the ordered group types, a map from each type to its item names,
 * and one map from item name to its test values. The names stored in the second map are the keys
 * of the third. Unlike the list loaders, any parse failure yields null rather than a partial
 * result.
 */
package com.bridenix.zhaosuliao.activity.asynjson;

import com.bridenix.zhaosuliao.activity.domain.PhysicalFormListDetailDomain;
import com.bridenix.zhaosuliao.tool.ConnectServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取物性表详情数据
 */
public class PhysicalFormListDetailJsonData {

	/**
	 * 获取物性表详情数据，出错时返回null
	 */
	public static PhysicalFormListDetailDomain getPageOneDomains(
			String urlPath) throws Exception {
		PhysicalFormListDetailDomain domain=null;
		StringBuilder sb = new StringBuilder();
		try {
			// 获取连接
			HttpEntity connect = ConnectServer.getConnect(urlPath);
			// With no connection the empty body fails to parse inside getDatas, so null comes back
			// in that case too.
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
				domain = getDatas(sb.toString());
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return domain;
	}
	
//	************************************************************物性表详情********************************************************
	
	/**
	 * 解析json数据
	 */
	public static PhysicalFormListDetailDomain getDatas(String result) {
		PhysicalFormListDetailDomain domain=null;
		try {
			JSONObject arrs = new JSONObject(result);
			JSONArray propparaarr=arrs.getJSONArray("propertyPara");
			JSONObject proparr=arrs.getJSONObject("property");
			JSONObject favarr=arrs.getJSONObject("favorite");
			String shareUrl=arrs.getString("shareUrl");
			 
			List<String> proname=new ArrayList<String>();
			Map<String, List<String>> elementMap=new HashMap<String, List<String>>();
			// elementMapItem is shared by all groups, so an item name already seen in an earlier
			// group counts as a duplicate in a later one.
			Map<String, List<String>> elementMapItem=new HashMap<String, List<String>>();
			for(int i=0;i<propparaarr.length();i++){
				JSONObject elementobj = propparaarr.getJSONObject(i);
				proname.add(elementobj.getString("type"));
				JSONArray jia=elementobj.getJSONArray("item");
				List<String> itemNames=new  ArrayList<String>();
				for(int j=0;j<jia.length();j++){
					JSONObject itemobj= jia.getJSONObject(j);
					// Each item's values are kept as a three-entry list in fixed order: status,
					// method, then the data with its unit in full-width brackets; for example,
					// test_data "1.2" with unit "g/cm3" gives "1.2（g/cm3）".
					List<String> li=new ArrayList<String>();
					li.add(itemobj.getString("test_status"));
					li.add(itemobj.getString("test_method"));
					li.add(itemobj.getString("test_data")+"（"+itemobj.getString("unit")+"）");
					// 重复的项名后加序号以免覆盖
					if(elementMapItem.containsKey(itemobj.getString("item"))){
						itemNames.add(itemobj.getString("item")+j);
						elementMapItem.put(itemobj.getString("item")+j, li);
					}else{
						itemNames.add(itemobj.getString("item"));
						elementMapItem.put(itemobj.getString("item"), li);
					}
				}
				// itemNames keeps the order of the JSON array, so walking this list shows the
				// items in the server's order.
				elementMap.put(elementobj.getString("type"), itemNames);
			}
			
			// A missing key here or anywhere above throws, and the catch leaves domain null.
			domain=new PhysicalFormListDetailDomain(proparr.getString("name"), proparr.getString("material"), proparr.getString("manufacturer"), 
					proparr.getString("remark"), proparr.getString("procCdt"), proparr.getString("appearance"), proparr.getString("specGrade"), 
					proparr.getString("specUse"), proparr.getString("specProc"), proparr.getString("fullName"), proparr.getString("purpose"), 
					proparr.getString("procCdt"), proparr.getString("manuUrl"), proparr.getString("hits"),shareUrl,favarr.getString("status"),
					favarr.getString("id"),proname,elementMap,elementMapItem );
		} catch (Exception e) {
			e.printStackTrace();
		}
		return domain;
	}
	
}
