/*
 * Holds one EditText and the rule its text must pass. Both are fixed at construction and never
 * replaced, and neither is checked for null here.
 */
package com.galtevel.avalidations;

import android.widget.EditText;

/**
 * An EditText and the rule its text must pass.
 */
public class ValidationModel {
	private EditText editText;
	private ValidationExecutor validationExecutor;

	public ValidationModel(EditText editText, ValidationExecutor validationExecutor) {
		this.editText = editText;
		this.validationExecutor = validationExecutor;
	}

	public EditText getEditText() {
		return editText;
	}

	public ValidationExecutor getValidationExecutor() {
		return validationExecutor;
	}
}
