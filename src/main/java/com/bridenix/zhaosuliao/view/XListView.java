/*
 * Turns vertical drags at either end of a ListView into refresh and load-more requests. While the
 * finger moves, onTouchEvent grows the header's visible height or the footer's bottom margin. On
 * release it decides whether to call the IXListViewListener and starts a Scroller, which
 * computeScroll replays frame by frame; mScrollBack says which of the two views it drives. A
 * request stays open until the caller calls stopRefresh or stopLoadMore. The list listens to its
 * own scrolling to learn the total row count and forwards every event to the listener given
 * through setOnScrollListener.
 */
package com.bridenix.zhaosuliao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的ListView。头部占第0行，所以数据行的position要减1
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * The SCROLLBACK values choose the view computeScroll moves; SCROLL_DURATION is the
	 * spring-back time in ms.
	 */
	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400;
	// 上拉超过50px松手即加载更多
	private final static int PULL_LOAD_MORE_DELTA = 50;
	// 手指移动距离与头部/底部伸展的比例
	private final static float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no start point yet, so onTouchEvent takes the raw Y of the next event as the start.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private XListViewHeader mHeaderView;
	private RelativeLayout mHeaderViewContent;
	private TextView mHeaderTimeView;
	/**
	 * This is 0 until the first layout, so any pulled height counts as past the refresh threshold
	 * before then.
	 */
	private int mHeaderViewHeight;
	private boolean mPullRefreshing = false;

	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	/**
	 * Set from onScroll and counts the header and footer rows; onTouchEvent compares it to the
	 * last visible position to tell that the list is at its end.
	 */
	private int mTotalItemCount;
	private int mScrollBack;

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		super.setOnScrollListener(this);

		mHeaderView = new XListViewHeader(context);
		mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time_textview);
		addHeaderView(mHeaderView);

		mFooterView = new XListViewFooter(context);
		// 加载更多默认关闭，setPullLoadEnable(true)后才显示底部
		mFooterView.hide();

		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The content's full height becomes the pull distance a release must pass to start
				// a refresh. The listener removes itself, so the height is read only once.
				mHeaderViewHeight = mHeaderViewContent.getHeight();
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，且在设置适配器之前
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public XListViewFooter getFooter() {
		return mFooterView;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			// Enabling clears any load still marked as running. It also lets a tap on the footer
			// start loading, not only a pull.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			// The flag is cleared before the reset, so resetHeaderHeight closes the header to 0
			// instead of holding it open at mHeaderViewHeight.
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	/** 刷新时间设为当前时间 */
	public void setRefreshTime() {
		setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// 本控件自己要监听滚动，调用者的监听器另存转发
		mScrollListener = l;
	}

	private void updateHeaderHeight(float delta) {
		// The delta arrives already divided by OFFSET_RADIO; setVisiableHeight clamps a negative
		// result to 0. While a refresh runs, the state stays REFRESHING.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (!mPullRefreshing) {
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		// Keeps row 0 at the top so the growing header stays in view.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height == 0) {
			return;
		}
		// 刷新中且头部未完全露出时不回弹
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		// Example with mHeaderViewHeight 50: while refreshing at height 60, the header scrolls by
		// -10 and stays open at 50; when not refreshing, it scrolls to 0.
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		// invalidate leads to computeScroll, which applies each step of this scroll.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The caller passes the upward drag as a positive delta. Example: margin 40 + 15 = 55,
		// which passes 50, so the state becomes READY.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) {
				mFooterView.setState(XListViewFooter.STATE_READY);
			} else {
				mFooterView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		// A negative sum leaves the margin unchanged, because setBottomMargin ignores it.
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// Repeated taps or pulls during a load send only one onLoadMore.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose DOWN this view never received: the first event it does get
		// becomes the start point.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Delta of this move step in screen coordinates; a positive value means the finger
			// moved down.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Header branch: the first row is visible and either the header is already open or the
			// finger moves down. Example: deltaY 18 adds 18 / 1.8 = 10 px.
			if (getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// The sign is flipped so that an upward drag grows the margin.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Covers UP, CANCEL and any other action, and ends the drag by resetting mLastY.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only when the header is released past its full height and no
				// refresh is already running.
				if (!mPullRefreshing && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// Runs after the refresh decision, so a header that started refreshing settles at
				// mHeaderViewHeight rather than at 0.
				resetHeaderHeight();
			} else if (getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The super call still receives every event, so normal list scrolling and item clicks keep
		// working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the scroll is done; until then, postInvalidate
		// asks for the next frame.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
