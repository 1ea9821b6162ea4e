package com.raldarel.mtnets.activity.adapter.listener;

/**
 * 用于Adapter和主界面之间的交互
 *
 */
public interface MyAdapterListener {
    /**
     * 加载下一页数据
     */
    public void loadNextData();
}
