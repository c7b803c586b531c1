package com.bridenix.zhaosuliao.view.wheel;

/**
 * 滚轮的适配器
 */
public interface WheelAdapter {
	 /**
     * 得到项数
     * 
     * @return 项数
     */
    public int getItemsCount();
    
    /**
     * 得到专门项目
     * 
     * @param index 项目索引
     * @return 项
     */
    public String getItem(int index);
    
    /**
     * 获取可显示的最大宽度
     * 
     * @return 最大宽度
     */
    public int getMaximumLength();
}
