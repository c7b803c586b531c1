/*
 * Keeps the parent's 11-digit rule and adds only a toast on failure; a valid number returns before
 * any toast.
 */
package com.bridenix.zhaosuliao.tool.validator;

import android.content.Context;
import android.widget.Toast;

/**
 * 同 validator.MobileValidation 的规则，不通过时像本包其他校验一样提示用户
 */
public class MobileValidation extends com.bridenix.zhaosuliao.validator.MobileValidation {

	@Override
	public boolean doValidate(Context context, String text) {
		if (super.doValidate(context, text)) {
			return true;
		}
		Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		return false;
	}
}
