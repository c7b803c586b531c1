package com.bridenix.zhaosuliao.validator;

import android.content.Context;
import android.widget.Toast;

import com.galtevel.avalidations.ValidationExecutor;

/**
 * A password of 6 to 16 characters without blanks; the user is told when it is not.
 */
public class PasswordValidation extends ValidationExecutor {

	@Override
	public boolean doValidate(Context context, String text) {
		// The whole text must match: 6 to 16 non-blank characters. "abc 123" fails, and so does a
		// 17th character. Null gets the toast instead of an exception.
		if (text != null && text.matches("\\S{6,16}")) {
			return true;
		}
		Toast.makeText(context, "请输入6-16位密码，不能含空格", Toast.LENGTH_SHORT).show();
		return false;
	}
}
