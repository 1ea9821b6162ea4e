/*
 * Measures the grid with an AT_MOST height of Integer.MAX_VALUE >> 2, which leaves room for every
 * row. The grid therefore takes its full content height, and the surrounding scroll container does
 * the scrolling.
 */
package com.raldarel.mtnets.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView，高度随内容全部展开（放在 ScrollView 中使用）
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift keeps the size within the bits a MeasureSpec can hold, since the top two bits
        // carry the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
