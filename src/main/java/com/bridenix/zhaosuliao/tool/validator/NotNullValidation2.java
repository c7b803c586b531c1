/*
 * Returns true only for non-null, non-empty text; whitespace-only text passes, and the context
 * argument is never used.
 */
package com.bridenix.zhaosuliao.tool.validator;

import android.content.Context;

import com.galtevel.avalidations.ValidationExecutor;

/**
 * 验证文本域非空,此非空验证不给予提示
 * 
 * 
 */
public class NotNullValidation2 extends ValidationExecutor {

	@Override
	public boolean doValidate(Context context, String text) {
		
		boolean b = false;
		
		if(text != null && !"".equals(text)){
			b = true;
		}
		
		return b;
	}
}
