/*
 * Shows a guide image that takes two taps: the first swaps in the second picture and the second
 * closes the screen.
 */
package com.bridenix.zhaosuliao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.support.SharePreferenceUtil;

/**
 * 首页操作引导：两张引导图，点一下换下一张，再点关闭。打开过一次后首页不再弹出
 */
public class OperateLeadActivity extends Activity {
	private ImageView operate;
	/**
	 * Stays false while the first picture is shown and turns true after the first tap.
	 */
	private boolean isLast = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.operateleaderactivity);
		// The seen flag is written on creation, so leaving early with back still counts as having
		// seen the guide.
		SharePreferenceUtil.setValue(this, "USER_OPERATE_LEADER", true);
		operate = (ImageView) findViewById(R.id.operate);
		operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLast) {
					finish();
				} else {
					isLast = true;
					operate.setImageResource(R.drawable.opleader2);
				}
			}
		});
	}
}
