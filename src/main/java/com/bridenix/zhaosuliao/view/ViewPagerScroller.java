/*
 * Makes every page scroll of a ViewPager last a fixed time. Once initViewPagerScroll puts this
 * object into the pager's own scroller field, both startScroll forms use mScrollDuration, which
 * starts at 2000 ms and can be changed with setScrollDuration.
 */
package com.bridenix.zhaosuliao.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 以固定时长切换页面的Scroller，装到ViewPager上控制翻页动画速度
 */
public class ViewPagerScroller extends Scroller {
	private int mScrollDuration = 2000;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	public void setScrollDuration(int duration) {
		this.mScrollDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration the pager asks for is ignored.
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	/** 替换ViewPager私有的mScroller */
	public void initViewPagerScroll(ViewPager viewPager) {
		try {
			// The field is looked up on ViewPager.class itself. If reflection throws, the trace is
			// printed and the pager keeps its own scroller.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			mScroller.set(viewPager, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
