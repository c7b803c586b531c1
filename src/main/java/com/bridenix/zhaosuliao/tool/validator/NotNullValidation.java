/*
 * Rejects null or empty text with a toast asking the user to fill in the starred fields, and
 * passes any other text, including spaces.
 */
package com.bridenix.zhaosuliao.tool.validator;

import android.content.Context;
import android.widget.Toast;

import com.galtevel.avalidations.ValidationExecutor;

public class NotNullValidation extends ValidationExecutor {

	@Override
	public boolean doValidate(Context context, String text) {
		
		boolean b = false;
		
		if(text == null || "".equals(text)){
			Toast.makeText(context, "请填写带星号的信息", Toast.LENGTH_SHORT).show();
		}else {
			b = true;
		}
		
		return b;
	}
}
