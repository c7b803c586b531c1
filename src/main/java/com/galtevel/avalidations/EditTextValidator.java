package com.galtevel.avalidations;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks a form's EditTexts. After execute() the button is enabled only while every field is
 * filled; validate() runs the rules in order and stops at the first that fails. A model with no
 * rule or no EditText passes.
 */
public class EditTextValidator {
	private Context context;
	private View button;
	private List<ValidationModel> models = new ArrayList<ValidationModel>();

	public EditTextValidator(Context context) {
		this.context = context;
	}

	public EditTextValidator setButton(View button) {
		this.button = button;
		return this;
	}

	public EditTextValidator add(ValidationModel model) {
		models.add(model);
		return this;
	}

	public EditTextValidator execute() {
		// One watcher serves all fields. Each execute() call attaches it again, so call execute()
		// once, after all add() calls.
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateButton();
			}
		};
		for (ValidationModel model : models) {
			if (model.getEditText() != null) {
				model.getEditText().addTextChangedListener(watcher);
			}
		}
		// Sets the button for the text already in the fields.
		updateButton();
		return this;
	}

	public boolean validate() {
		for (ValidationModel model : models) {
			ValidationExecutor executor = model.getValidationExecutor();
			// Models run in the order added. The first failing rule ends the check, so later rules
			// show no message.
			if (executor != null && model.getEditText() != null
					&& !executor.doValidate(context, model.getEditText().getText().toString())) {
				return false;
			}
		}
		return true;
	}

	private void updateButton() {
		if (button == null) {
			return;
		}
		boolean filled = true;
		for (ValidationModel model : models) {
			// Only emptiness counts here; the rules run only in validate().
			if (model.getEditText() != null && model.getEditText().getText().length() == 0) {
				filled = false;
				break;
			}
		}
		button.setEnabled(filled);
	}
}
