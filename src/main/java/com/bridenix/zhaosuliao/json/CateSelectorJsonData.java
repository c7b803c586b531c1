/*
 * Fetches category names with a GET and tags each with the upper-case first letter of its pinyin.
 * The names are then sorted A to Z, with "#" entries last. One shared parser and one comparator
 * serve every call.
 */
package com.bridenix.zhaosuliao.json;

import com.bridenix.zhaosuliao.domain.CateSelectorDomain;
import com.bridenix.zhaosuliao.lettersort.CharacterParser;
import com.bridenix.zhaosuliao.lettersort.PinyinComparator;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取分类选择数据: "data" is an array of names, returned sorted by their pinyin letter.
 */
public class CateSelectorJsonData {
	private static CharacterParser characterParser = CharacterParser.getInstance();
	private static PinyinComparator pinyinComparator = new PinyinComparator();

	/**
	 * Null when the request or the parsing fails.
	 */
	public static List<CateSelectorDomain> getPageOneDomains(String url) throws Exception {
		String result = HttpUtil.queryStringForGet(url);
		// A failed request yields "-100" and so null. A body that is not JSON with a "data" array
		// also ends in null, through getDatas.
		return result.equals("-100") ? null : getDatas(result);
	}

	private static List<CateSelectorDomain> getDatas(String json) {
		List<CateSelectorDomain> list = new ArrayList<CateSelectorDomain>();
		try {
			JSONArray names = new JSONObject(json).getJSONArray("data");
			for (int i = 0; i < names.length(); i++) {
				String name = names.getString(i);
				list.add(new CateSelectorDomain(name, getLetter(name)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		Collections.sort(list, pinyinComparator);
		return list;
	}

	// 取拼音首字母，非字母时返回"#"
	private static String getLetter(String name) {
		String selling = characterParser.getSelling(name);
		// For "聚丙烯" the spelling is "jubingxi", which gives "J". An empty name gives "" and a name
		// starting with a digit gives "1"; both fall to "#".
		String letter = selling.length() > 0 ? selling.substring(0, 1).toUpperCase() : "";
		return letter.matches("[A-Z]") ? letter : "#";
	}
}
