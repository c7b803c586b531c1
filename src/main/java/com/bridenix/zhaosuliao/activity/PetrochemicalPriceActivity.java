/*
 * Shows seven swipeable price pages with a thin coloured bar that slides under the current page.
 * onCreate builds the views and fragments, registers the page listener, then sizes the bar; the
 * bar width and its scroll offset both divide the screen width by length. Tapping a tag in the
 * area bar smooth-scrolls the pager to that index. Selecting a page tells its fragment to load,
 * passing a 1-based page number.
 */
package com.bridenix.zhaosuliao.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.LinearLayout;

import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.adapter.MyFragmentPagerAdapter;
import com.bridenix.zhaosuliao.fragment.PetrochemicalPriceFragment;
import com.bridenix.zhaosuliao.include.IncludeAreaBar;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;

import java.util.ArrayList;
import java.util.List;

public class PetrochemicalPriceActivity extends BaseActivity{
	private List<Fragment> list;
	private MyFragmentPagerAdapter pagerAdapter;
	public ViewPager pe_pagers;
	private IncludeAreaBar iab;
	private LinearLayout indicator;
	private int wid = 0;
	/**
	 * Sets both the number of fragments created and the indicator width as a share of the screen,
	 * so the two always change together.
	 */
	private int length = 7;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_petrochemicalprice);
		initView();
		initEvent();
		initIndicator();
	}


	/**
	 * 初始化控件
	 */
	private void initView() {
		indicator = (LinearLayout) findViewById(R.id.layout_indicator);
		pe_pagers = (ViewPager) findViewById(R.id.pe_pagers);
		list = new ArrayList<Fragment>();
		for (int i = 0; i < length; i++) {
			PetrochemicalPriceFragment p;
			// Only the first fragment is created with true; all others get false.
			if(i == 0){
				p = PetrochemicalPriceFragment.getInstance(true);
			}else{
				p = PetrochemicalPriceFragment.getInstance(false);
			}
			list.add(p);
		}
		pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), list);
		pe_pagers.setAdapter(pagerAdapter);
		iab = new IncludeAreaBar(this);
		iab.setEvent(new IncludeAreaBar.TagChangeListener() {
			
			@Override
			public void onTagChange(int index){
				// The tag index goes straight to the pager, so it must fall within 0 to length - 1
				// to match a page.
				pe_pagers.setCurrentItem(index,true);
			}
		});
		new IncludeTitleBar(this, "石化价格", true, "返回", "");
		static_title = "石化价格";
	}
	public void initIndicator(){
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		// wid stays 0 until this runs, so scroll offsets computed before it would not move the
		// bar.
		wid = mDisplayMetrics.widthPixels;
		LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Integer division: on a 1080 px wide screen the bar is 1080/7 = 154 px wide and 1080/200
		// = 5 px tall.
		ll_params.width =  mDisplayMetrics.widthPixels/length;
		ll_params.height = mDisplayMetrics.widthPixels/200;
		indicator.setLayoutParams(ll_params);
		indicator.setBackgroundColor(getResources().getColor(R.color.appblue));
	}
	/**
	 * 初始化事件
	 */
	private void initEvent() {
		pe_pagers.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// The pager position is 0-based, and the fragment receives it plus one, so the third
			// page gets initData(3).
			@Override
			public void onPageSelected(int arg0) {
				((PetrochemicalPriceFragment) list.get(arg0)).initData(arg0+1);// 加载当前页面
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Position plus fraction gives a continuous slot count: at position 2, offset 0.5
				// and width 1080, the bar moves 2.5*1080/7 ≈ 385.7 px, halfway between the third
				// and fourth slots.
				indicator.setTranslationX(((float)arg0+arg1)*wid/length);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}


	@Override
	public void onStart() {
		super.onStart();
		Log.e("PetrochemicalPriceActivity2", "onStart");
	}
}
