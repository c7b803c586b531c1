/*
 * Holds only private state for a scroll-driven header animation: text alpha values with fade
 * speeds, navigation padding and margin targets with move speeds, and the begin and end lines that
 * bound each phase. The class shows no methods, so nothing here reads or sets these fields.
 */
package com.bridenix.zhaosuliao.tool;

import android.content.Context;

public class HeaderNavAnime {
	private Context mcontext;
	private int mHeaderHeight;

	private int mCurrentMainTextAlpha;
	private float mMainTextFadeSpeed;
	private int mMainTextFadeBeginLine;//文字开始淡入的线
	private int mMainTextFadeEndLine;//文字结束淡入的线
	
	private int mCurrentHeaderTextAlpha;
	private float mHeaderTextFadeSpeed;
	private int mHeaderNavTranBeginLine;//文字开始淡出的线
	private int mHeaderNavTranEndLine;//文字结束淡出的线
	
	private int mCurrentMainNavPaddingLeft;
	private int mFinalMainNavPaddingLeft;
	private float mMainNavMoveLeftSpeed;
	
	private int mCurrentMainNavPaddingRight;
	private int mFinalMainNavPaddingRight;
	private float mMainNavMoveRightSpeed;
	
	private int mCurrentHeaderMarginTop;
	private int mFinalHeaderMarginTop;
	
	private int mMainNavZoomBeginLine;//搜索框开始缩放的界线
	private int mMainNavZoomEndLine;//搜索框停止缩放的界线
	
}
