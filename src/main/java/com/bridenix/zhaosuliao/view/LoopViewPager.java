/*
 * Wraps the caller's PagerAdapter in LoopAdapter, which reports the extra pages and maps each
 * inner position to a real one, and starts on inner page 1. mLoopListener, added on the base
 * class, jumps without animation from an edge copy to its matching real page once scrolling
 * settles, and forwards selections and scrolls to the outer listener in real positions. A Handler
 * reposts mImageTimerTask to advance one page at a time; setAdapter starts it and
 * stopImageTimerTask removes it.
 */
package com.bridenix.zhaosuliao.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * 首尾相接、自动轮播的ViewPager（首页图片轮播）。
 * 内部页数为实际页数+2：第0页是最后一页的副本，最后一页是第一页的副本，滑到副本后静默跳回真实页。
 * 页面监听器收到的position都是实际位置。
 */
public class LoopViewPager extends ViewPager {
	// 自动轮播间隔
	private static final long IMAGE_TIMER_DELAY = 4000;

	private LoopAdapter mAdapter;
	private boolean mBoundaryCaching;
	private OnPageChangeListener mOuterPageChangeListener;
	private final Handler mHandler = new Handler();

	private final Runnable mImageTimerTask = new Runnable() {
		@Override
		public void run() {
			if (mAdapter != null && mAdapter.getRealCount() > 1) {
				// Going through super uses inner positions; stepping onto the trailing copy is
				// fine because the idle jump then returns to inner page 1.
				LoopViewPager.super.setCurrentItem(LoopViewPager.super.getCurrentItem() + 1, true);
			}
			// Reposts itself even with one page or none, so the timer runs until
			// stopImageTimerTask removes it.
			mHandler.postDelayed(this, IMAGE_TIMER_DELAY);
		}
	};

	private final OnPageChangeListener mLoopListener = new OnPageChangeListener() {
		private int mLastRealPosition = -1;

		@Override
		public void onPageSelected(int position) {
			// With 3 real pages, inner 4 and inner 1 both map to real 0, so mLastRealPosition
			// filters the second selection.
			int realPosition = mAdapter.toRealPosition(position);
			// 跳回真实页时不重复通知
			if (realPosition != mLastRealPosition) {
				mLastRealPosition = realPosition;
				if (mOuterPageChangeListener != null) {
					mOuterPageChangeListener.onPageSelected(realPosition);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (mOuterPageChangeListener != null && mAdapter != null) {
				mOuterPageChangeListener.onPageScrolled(mAdapter.toRealPosition(position),
						positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mAdapter != null && state == SCROLL_STATE_IDLE) {
				// Inner 0 with 3 real pages maps to real 2 and jumps to inner 3; inner 4 maps to
				// real 0 and jumps to inner 1.
				int position = LoopViewPager.super.getCurrentItem();
				if (position == 0 || position == mAdapter.getCount() - 1) {
					LoopViewPager.super.setCurrentItem(
							mAdapter.toRealPosition(position) + 1, false);
				}
			}
			if (mOuterPageChangeListener != null) {
				mOuterPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	};

	public LoopViewPager(Context context) {
		super(context);
		// Added on super, so setOnPageChangeListener only sets the outer listener and never
		// replaces this one.
		super.addOnPageChangeListener(mLoopListener);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.addOnPageChangeListener(mLoopListener);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		mAdapter = new LoopAdapter(adapter);
		// Carries over a flag set before any adapter existed.
		mAdapter.boundaryCaching = mBoundaryCaching;
		super.setAdapter(mAdapter);
		// Inner page 1 is the first real page, so an immediate swipe back reaches the copy of the
		// last page.
		super.setCurrentItem(1, false);
		startImageTimerTask();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// Only this setter is mapped; listeners added through addOnPageChangeListener receive
		// inner positions.
		mOuterPageChangeListener = listener;
	}

	/** 为true时边界页（第一、最后一页）移出后缓存起来，跳回时直接复用 */
	public void setBoundaryCaching(boolean flag) {
		mBoundaryCaching = flag;
		if (mAdapter != null) {
			mAdapter.boundaryCaching = flag;
		}
	}

	public void startImageTimerTask() {
		stopImageTimerTask();
		// Removing first keeps a single pending post, so repeated calls don't make the carousel
		// advance faster.
		mHandler.postDelayed(mImageTimerTask, IMAGE_TIMER_DELAY);
	}

	public void stopImageTimerTask() {
		mHandler.removeCallbacks(mImageTimerTask);
	}

	private static class LoopAdapter extends PagerAdapter {
		private final PagerAdapter mRealAdapter;
		boolean boundaryCaching;
		// 边界页位置 -> 缓存的页面对象
		private final SparseArray<Object> mCached = new SparseArray<Object>();

		LoopAdapter(PagerAdapter realAdapter) {
			mRealAdapter = realAdapter;
			mRealAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					LoopAdapter.this.notifyDataSetChanged();
				}
			});
		}

		int getRealCount() {
			return mRealAdapter.getCount();
		}

		int toRealPosition(int position) {
			int realCount = getRealCount();
			if (realCount == 0) {
				return 0;
			}
			// Shifts by one for the leading copy and wraps: with 3 real pages, inner 0 to 4 map to
			// 2, 0, 1, 2, 0.
			int realPosition = (position - 1) % realCount;
			return realPosition < 0 ? realPosition + realCount : realPosition;
		}

		@Override
		public int getCount() {
			int realCount = getRealCount();
			// No real pages gives 0 rather than 2, so an empty carousel shows nothing.
			return realCount == 0 ? 0 : realCount + 2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (boundaryCaching) {
				Object cached = mCached.get(position);
				if (cached != null) {
					// A cached page is handed back once and then removed, so one object is not
					// returned for two positions.
					mCached.remove(position);
					return cached;
				}
			}
			return mRealAdapter.instantiateItem(container, toRealPosition(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Inner 1 and realCount are the first and last real pages, where the jumps from the
			// copies land; with caching on they are kept instead of destroyed.
			if (boundaryCaching && (position == 1 || position == getRealCount())) {
				mCached.put(position, object);
			} else {
				mRealAdapter.destroyItem(container, toRealPosition(position), object);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return mRealAdapter.isViewFromObject(view, object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			mRealAdapter.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			mRealAdapter.finishUpdate(container);
		}

		@Override
		public void notifyDataSetChanged() {
			// Cached pages are dropped on a data change before the pager asks for pages again.
			mCached.clear();
			super.notifyDataSetChanged();
		}
	}
}
