/*
 * Replaces the incoming height spec with an AT_MOST limit of 200dp converted to pixels, so the
 * list wraps its content up to that height and scrolls beyond it.
 */
package com.raldarel.mtnets.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 限制最大高度（200dp）的 ListView，内容少时按内容高度显示
 */
public class ConstraintHeightListView extends ListView {
    private static final int MAX_HEIGHT_DP = 200;

    public ConstraintHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // On a screen with density 3.0 this gives 600 pixels. The parent's own height spec is
        // ignored.
        int max = (int) (MAX_HEIGHT_DP * getResources().getDisplayMetrics().density);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST));
    }
}
