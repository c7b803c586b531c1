/*
 * Each Builder setter keeps its value in this class's own fields and returns this for chaining.
 * Setters that take a resource id resolve the text through the context and pass it to the
 * CharSequence form. create() copies only the values that were set onto a new dialog, so any value
 * that was not set keeps AlertDialog's default.
 */
package com.bridenix.zhaosuliao.view.diydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 应用统一的提示框。Builder 记下标题、内容、图标、按钮和自定义视图，create() 用它们造一个
 * HerilyAlertDialog（tool.ShowDialog 靠它的父类链 HerilyAlertDialog → AlertDialog → Dialog 找 mShowing）
 */
public class HerilyAlertDialog extends AlertDialog {

	protected HerilyAlertDialog(Context context) {
		super(context);
	}

	public static class Builder extends AlertDialog.Builder {
		private Context context;
		private CharSequence title;
		private CharSequence message;
		/**
		 * 0 means no icon; create() then skips setIcon.
		 */
		private int iconId;
		private View view;
		/**
		 * Defaults to true, so the dialog can be cancelled with the back key unless
		 * setCancelable(false) is called.
		 */
		private boolean cancelable = true;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		@Override
		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		@Override
		public Builder setIcon(int iconId) {
			this.iconId = iconId;
			return this;
		}

		@Override
		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		@Override
		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		@Override
		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		@Override
		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			// The id is resolved at once with context.getText, so it must name an existing string
			// resource when the builder is set up.
			return setPositiveButton(context.getText(textId), listener);
		}

		@Override
		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		@Override
		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getText(textId), listener);
		}

		@Override
		public Builder setTitle(int titleId) {
			return setTitle(context.getText(titleId));
		}

		@Override
		public Builder setMessage(int messageId) {
			return setMessage(context.getText(messageId));
		}

		@Override
		public AlertDialog create() {
			HerilyAlertDialog dialog = new HerilyAlertDialog(context);
			// Values that were never set (null or 0) are skipped.
			if (title != null) {
				dialog.setTitle(title);
			}
			if (message != null) {
				dialog.setMessage(message);
			}
			if (iconId != 0) {
				dialog.setIcon(iconId);
			}
			if (view != null) {
				dialog.setView(view);
			}
			if (positiveText != null) {
				// A null listener still adds the button; AlertDialog dismisses the dialog when a
				// button is pressed in any case.
				dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
			}
			if (negativeText != null) {
				dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
			}
			// Always applied, so the default of true holds when setCancelable was never called.
			dialog.setCancelable(cancelable);
			return dialog;
		}
	}
}
