/*
 * Hosts the five bottom tabs in a FragmentTabHost, pairing each fragment class in PAGES with the
 * title at the same index. A separate home image button stands in for tab 0 and stays selected
 * only while tab 0 is current. The public static fields are shared with other screens. onResume
 * reads isPublish once and jumps to tab 1.
 */
package com.bridenix.zhaosuliao;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.bridenix.zhaosuliao.fragment.FragmentPage1;
import com.bridenix.zhaosuliao.fragment.FragmentPage2;
import com.bridenix.zhaosuliao.fragment.FragmentPage3;
import com.bridenix.zhaosuliao.fragment.FragmentPage4;
import com.bridenix.zhaosuliao.fragment.FragmentPage5;

/**
 * 旧版的主界面：FragmentPage1..5 五个标签页（标签 1 是现货资源，2 是委托采购），
 * imageview 是首页按钮，首页显示时为选中状态。
 * status 让首页回来时重新取数；isPublish 让下次回到这里时切到现货资源页；
 * bundle_rec / bundle_buy 把搜索页返回的关键字带给现货资源页 / 委托采购页。
 */
public class MainActivity extends FragmentActivity {
	public static boolean status;
	public static boolean isPublish;
	public static Bundle bundle_rec;
	public static Bundle bundle_buy;

	/**
	 * PAGES and TITLES must stay the same length and in the same order. Each title serves as both
	 * the tab id and its indicator text.
	 */
	private static final Class<?>[] PAGES = { FragmentPage1.class, FragmentPage2.class,
			FragmentPage3.class, FragmentPage4.class, FragmentPage5.class };
	private static final String[] TITLES = { "首页", "现货资源", "委托采购", "资讯", "我的" };

	private FragmentTabHost mTabHost;
	private ImageView imageview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintabactivity);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup has to run before any addTab call, because it binds the fragment manager and the
		// container that the tabs fill.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < PAGES.length; i++) {
			mTabHost.addTab(mTabHost.newTabSpec(TITLES[i]).setIndicator(TITLES[i]), PAGES[i], null);
		}
		imageview = (ImageView) findViewById(R.id.imageview);
		// The app opens on tab 0, so the home button starts out selected.
		imageview.setSelected(true);
		imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTabHost.setCurrentTab(0);
			}
		});
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Every tab change re-derives the home button's state, including changes made by
				// its own click handler.
				imageview.setSelected(mTabHost.getCurrentTab() == 0);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isPublish) {
			// Clearing the flag before switching makes the jump happen only once per request.
			isPublish = false;
			mTabHost.setCurrentTab(1);
		}
	}
}
