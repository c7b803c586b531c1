/*
 * Shows one of two QR code images with a matching title, chosen by the "weixin" boolean extra of
 * the launching intent; tapping the back area just finishes.
 */
package com.bridenix.zhaosuliao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;

/**
 * 二维码界面
 * 
 * 
 */
public class TwoBarCodeActivity extends Activity {

	private RelativeLayout twodcode_back;//返回键
	private ImageView twod_code;//二维码
	private TextView twodcode_text;//标题

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twodbarcodeactivity);
		Intent in = getIntent();
		// Must run before the branch below, which writes to the title and image views that
		// initView assigns.
		initView();
		initEvent();
		// A missing extra reads as false, so any launch without it shows the weibo code and title.
		if (in.getBooleanExtra("weixin", false)) {//使用微信扫一扫的扫描方式
			twodcode_text.setText("微信服务号关注");
			twod_code.setImageResource(R.drawable.weixin2d);
		} else {//使用微博扫一扫的扫描方式
			twodcode_text.setText("官方微博关注");
			twod_code.setImageResource(R.drawable.weibo2d);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		twodcode_back = (RelativeLayout) findViewById(R.id.twodcode_back);
		twod_code = (ImageView) findViewById(R.id.twod_code);
		twodcode_text = (TextView) findViewById(R.id.twodcode_text);

	}

	/**
	 * 初始化触发
	 */
	private void initEvent() {
		// 返回键
		twodcode_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}
}
