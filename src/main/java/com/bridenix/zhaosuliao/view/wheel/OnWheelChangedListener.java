package com.bridenix.zhaosuliao.view.wheel;

public interface OnWheelChangedListener {
	/**
	 * 当滚轮改变触发
	 * @param wheel
	 * @param oldValue
	 * @param newValue
	 */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
