/*
 * Displays the usage agreement by loading a fixed web address into a WebView with zoom controls
 * and a wide viewport; tapping the back area finishes the activity.
 */
package com.bridenix.zhaosuliao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.bridenix.zhaosuliao.R;

/**
 * 使用协议界面显示
 * 
 * 
 */
public class UseAgreementActivity extends Activity {
	private RelativeLayout useagreement_back;
	private WebView useagreement_content;
	private String url = "http://www.agreement-site.example/?app=info&act=protocol";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useagreementactivity);
		initView();
		initEvent();
	}
	private void initView(){
		useagreement_back=(RelativeLayout) findViewById(R.id.useagreement_back);
		useagreement_content=(WebView) findViewById(R.id.useagreement_content);
		useagreement_content.getSettings().setBuiltInZoomControls(true);//设置显示缩放按钮  
		// With a wide viewport the page's viewport meta tag sets the layout width instead of the
		// screen width.
		useagreement_content.getSettings().setUseWideViewPort(true); 
		// Loading comes right after the settings, so they already apply to this first load.
		useagreement_content.loadUrl(url);
	}
	private void initEvent(){
		useagreement_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
}
