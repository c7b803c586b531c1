/*
 * Accepts only names of two to eight Chinese characters; otherwise it shows a toast and returns
 * false.
 */
package com.bridenix.zhaosuliao.tool.validator;

import android.content.Context;
import android.widget.Toast;

import com.galtevel.avalidations.ValidationExecutor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RealNameValidation extends ValidationExecutor {

	@Override
	public boolean doValidate(Context context, String text) {
		
		boolean b = false;
		
		// Both anchors make find() match the whole string, so a two-character Chinese name passes,
		// while a single character, Latin letters or spaces fail.
		String regex = "^[\u4E00-\u9FA5]{2,8}$";
		
		Pattern pattern = Pattern.compile(regex);
		Matcher mac = pattern.matcher(text);
		boolean inco = mac.find();
		if(!inco){
			Toast.makeText(context, "请输入2-8位中文名字", Toast.LENGTH_SHORT).show();
		}else {
			b = true;
		}
		
		return b;
	}
}
