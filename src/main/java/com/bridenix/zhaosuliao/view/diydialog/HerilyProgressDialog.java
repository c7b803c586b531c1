/*
 * Builds its content in the constructor: a vertically centred row holding a spinner and a text
 * view, set as the dialog's custom view.
 */
package com.bridenix.zhaosuliao.view.diydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 转圈加文字的等待框（tool.ShowDialog.showProgressDialog），setMessage 改的是圈旁的文字
 */
public class HerilyProgressDialog extends AlertDialog {
	private TextView messageView;

	public HerilyProgressDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// These paddings are raw pixels, not dp.
		layout.setPadding(30, 30, 30, 30);
		layout.addView(new ProgressBar(context));
		messageView = new TextView(context);
		messageView.setPadding(30, 0, 0, 0);
		layout.addView(messageView);
		setView(layout);
	}

	@Override
	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}
}
