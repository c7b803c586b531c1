package com.bridenix.zhaosuliao.view.wheel;

public interface OnWheelScrollListener {
	/**
	 * 滚动时调用
	 * @param wheel
	 */
    void onScrollingStarted(WheelView wheel);
	/**
	 * 滚动结束调用
	 * @param wheel
	 */
    void onScrollingFinished(WheelView wheel);
}
