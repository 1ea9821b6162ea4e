/*
 * One tab of the bottom bar: a centered label taken from android:text, plus a hidden badge
 * TextView pinned to the top right that callers fill and show through getTv_msg_count. selected
 * and unSelect keep the select flag, the view's selected state and the label color in step. Each
 * tab also holds the Fragment it stands for, set by the caller.
 */
package com.raldarel.mtnets.widget.tabbottom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 首页底部的一个标签：标题取自 android:text，右上角的数字角标由 getTv_msg_count 交给调用者，
 * 每个标签记住它显示的 Fragment。
 */
public class BottomMenu extends FrameLayout {
    private final TextView label;
    private final TextView tvMsgCount;
    private boolean select;
    private Fragment fragment;

    public BottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Only android:text is requested, so it sits at index 0; the TypedArray is recycled right
        // after that single read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        label = new TextView(context);
        label.setText(a.getText(0));
        a.recycle();
        label.setTextColor(Color.parseColor("#888888"));
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        tvMsgCount = new TextView(context);
        tvMsgCount.setTextColor(Color.WHITE);
        tvMsgCount.setTextSize(10);
        tvMsgCount.setBackgroundColor(Color.parseColor("#E53935"));
        tvMsgCount.setPadding(4, 0, 4, 0);
        // The badge stays GONE until a caller makes it visible; its padding is in raw pixels, not
        // dp.
        tvMsgCount.setVisibility(GONE);
        addView(tvMsgCount, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public TextView getTv_msg_count() {
        return tvMsgCount;
    }

    public boolean isSelect() {
        return select;
    }

    public void selected() {
        select = true;
        // setSelected also updates the view's drawable state for any selectors, separately from
        // the select flag that isSelect reports.
        setSelected(true);
        label.setTextColor(Color.parseColor("#2D7BE5"));
    }

    public void unSelect() {
        select = false;
        setSelected(false);
        label.setTextColor(Color.parseColor("#888888"));
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
