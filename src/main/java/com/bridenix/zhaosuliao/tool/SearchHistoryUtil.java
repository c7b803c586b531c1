/*
 * Keeps a most-recent-first search history as one comma-joined string in SharedPreferences, using
 * histroyTab as both the preferences file name and the key. Saving moves an existing equal entry
 * to the front, and cleaning removes the key.
 */
package com.bridenix.zhaosuliao.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 搜索历史记录工具
 *
 */
public class SearchHistoryUtil {
	/**
	 * 保存搜索历史记录
	 * @param context 调用环境 
	 * @param text 要保存的历史记录
	 */
	public static void saveSearchHistory(Context context, String text,String histroyTab){
			
		  // Empty text is ignored.
		  if (text.length() >= 1) {
			   SharedPreferences sp = context.getSharedPreferences(histroyTab,
					    Context.MODE_PRIVATE);  
					   // Stored values end with ",", and split drops trailing empty strings, so
					   // "b,a," gives [b, a]. An empty stored value gives one empty element, so
					   // the first save writes "text,,".
					   String[] tmpHistory = sp.getString(histroyTab, "")  
					     .split(",");  
					   ArrayList<String> history;  
					   history = new ArrayList<String>(Arrays.asList(tmpHistory));  
					   if(history.size() > 0){  
					   // Only the first equal entry is removed before the text goes to index 0:
					   // saving "a" over [b, a] yields [a, b], stored as "a,b,". The list has no
					   // size limit.
					   for (int i = 0; i < history.size(); i++) {  
					       if (text.equals(history.get(i))) {  
					              history.remove(i); 
					              break;
					          }  
					       }  
					        history.add(0, text);  
					   }  
					   if (history.size() > 0) {  
					     StringBuilder histroyBuffer = new StringBuilder();  
					     for (int i = 0; i < history.size(); i++) {  
					    	 histroyBuffer.append(history.get(i) + ",");  
					     }  
					     sp.edit().putString(histroyTab, histroyBuffer.toString()).commit();  
					    }  
					   else {  
					    sp.edit().putString(histroyTab, text + ",").commit();  
					    }
		  }
	}
	
	/**
	 * 清空数据历史记录
	 */
	public static void cleanSearchHistory(Context context, String histroyTab){
		SharedPreferences sp = context.getSharedPreferences(histroyTab,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Only the key is removed; the preferences file stays.
		editor.remove(histroyTab);
		editor.commit();
	}
	
	
	
}
