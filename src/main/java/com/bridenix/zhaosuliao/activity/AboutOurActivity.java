package com.bridenix.zhaosuliao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.bridenix.zhaosuliao.R;

/**
 * Screen whose only behaviour is closing itself when the back bar is tapped.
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


	private void initView() {
		aboutour_back = (RelativeLayout)findViewById(R.id.aboutour_back);
	}


	/**
	 * initView must run first, or aboutour_back is still null here.
	 */
	private void initEvent() {
		aboutour_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
