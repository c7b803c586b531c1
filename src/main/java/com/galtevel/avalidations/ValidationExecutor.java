package com.galtevel.avalidations;

import android.content.Context;

/**
 * One rule for the text of an EditText; an executor may tell the user why the text fails.
 */
public abstract class ValidationExecutor {

	/**
	 * Returns true when the text passes; context is the one given to EditTextValidator.
	 */
	public abstract boolean doValidate(Context context, String text);
}
