/*
 * Shows a static about screen whose text comes from a format string filled with the app name, and
 * closes when the back bar is tapped.
 */
package com.bridenix.zhaosuliao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;

/**
 * About page: the app's name and what it is; tapping the back bar closes it.
 */
public class AboutOurActivity extends Activity{
    private RelativeLayout aboutour_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutouractivity);
		initView();
		initEvent();
	}


	/**
	 * Keeps the back bar for initEvent and builds the about text by passing the app name string as
	 * the format argument of the aboutour_text resource.
	 */
	private void initView() {
		aboutour_back = (RelativeLayout)findViewById(R.id.aboutour_back);
		((TextView) findViewById(R.id.aboutour_text)).setText(getString(R.string.aboutour_text, getString(R.string.app_name)));
	}


	private void initEvent() {
		// Finishing the activity returns to whichever screen started it.
		aboutour_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
