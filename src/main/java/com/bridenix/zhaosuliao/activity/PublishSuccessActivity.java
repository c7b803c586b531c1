/*
 * Confirmation screen after a quote is published; onKeyDown sends Back to the title bar's
 * backKeyClick, and the back listener acts only when the "finalback" extra is "SearcherActivity".
 */
package com.bridenix.zhaosuliao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;

public class PublishSuccessActivity extends BaseActivity {
	IncludeTitleBar itb;
	String finalback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_rescource_success);
		initView();
	}

	private void initView() {
		finalback = getIntent().getStringExtra("finalback");
		itb = new IncludeTitleBar(this, "发布成功", true, "返回", "");
		static_title = "报价发布成功界面";
		itb.setEvent(new IncludeTitleBar.BackListener() {

			@Override
			public void onHome() {

			}

			@Override
			public void onBack() {
				// Constant-first equals handles a missing extra; for null or any other value
				// onBack does nothing, and for a match it returns to the search screen with
				// CLEAR_TOP and SINGLE_TOP, reusing an instance already in the task, then
				// finishes.
				if("SearcherActivity".equals(finalback)){
					Intent i = new Intent(PublishSuccessActivity.this,
							SearchRESPURActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
					finish();
				}
			}
		});
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			itb.backKeyClick();
			return true;
		}
		// Back goes through the title bar handler; other keys keep their default handling.
		return super.onKeyDown(keyCode, event);
	}
}
