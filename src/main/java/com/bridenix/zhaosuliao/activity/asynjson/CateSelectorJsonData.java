/*
 * Downloads a JSON array of category names over HTTP and turns each name into a CateSelectorDomain
 * paired with an index letter. getPageOneDomains reads the whole response body as UTF-8 text and
 * hands it to getDatas, which builds one domain per array element and asks getLetter for its
 * letter. The static parser and comparator are created once, when the class loads, and are shared
 * by every call.
 */
package com.bridenix.zhaosuliao.activity.asynjson;

import com.bridenix.zhaosuliao.activity.domain.CateSelectorDomain;
import com.bridenix.zhaosuliao.lettersort.CharacterParser;
import com.bridenix.zhaosuliao.lettersort.PinyinComparator;
import com.bridenix.zhaosuliao.tool.ConnectServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;

/**
 * 获取分类选择数据
 */
public class CateSelectorJsonData {
    private static CharacterParser characterParser;//汉字转换成拼音的类
    private static PinyinComparator pinyinComparator;//根据拼音来排列ListView里面的数据类

    static {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
    }

    /**
     * 获取分类选择数据，出错时返回null
     */
    public static List<CateSelectorDomain> getPageOneDomains(
            String urlPath) throws Exception {
        List<CateSelectorDomain> list = new ArrayList<CateSelectorDomain>();
        StringBuilder sb = new StringBuilder();
        try {
            // 获取连接
            HttpEntity connect = ConnectServer.getConnect(urlPath);
            // With no connection the builder stays empty, the empty text fails to parse inside
            // getDatas, and the caller gets an empty list; null comes back only when an exception
            // reaches the catch below.
            if (null != connect) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connect.getContent(), "UTF-8"), 8192);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line endings, so each one is added back to keep the body's
                    // line structure.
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

    /**
     * 解析json数据
     */
    public static List<CateSelectorDomain> getDatas(String result) {
        List<CateSelectorDomain> list = new ArrayList<CateSelectorDomain>();
        // A failure on any element, including one thrown from getLetter, ends the loop, and the
        // elements added before it are still returned; text that is not a JSON array gives an
        // empty list.
        try {
            JSONArray arr=new JSONArray(result);
            for (int j = 0; j < arr.length(); ++j) {
                CateSelectorDomain domain=new CateSelectorDomain(arr.getString(j), getLetter(arr.getString(j)));

                list.add(domain);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    // 取拼音首字母，非字母时返回"#"
    private static String getLetter(String name) {
        // Upper-cases the first character of the text from getSelling, so a result starting with
        // "b" gives "B"; a first character outside A-Z, such as a digit, maps to "#".
        String sortString=characterParser.getSelling(name).substring(0, 1).toUpperCase();
        String sortLetters;
        if (sortString.matches("[A-Z]")) {
            sortLetters = sortString.toUpperCase();
        } else {
            sortLetters = "#";
        }
        return sortLetters;
    }
}
