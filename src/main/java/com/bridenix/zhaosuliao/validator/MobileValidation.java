package com.bridenix.zhaosuliao.validator;

import android.content.Context;

import com.galtevel.avalidations.ValidationExecutor;

/**
 * A mainland mobile number: 11 digits starting with 1. Silent; the caller tells the user.
 */
public class MobileValidation extends ValidationExecutor {

	@Override
	public boolean doValidate(Context context, String text) {
		// The whole text must match, so spaces, a +86 prefix or a twelfth digit fail.
		return text != null && text.matches("1\\d{10}");
	}
}
