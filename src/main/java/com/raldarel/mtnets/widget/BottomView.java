/*
 * Wraps a themed Dialog that holds a view supplied by the caller. When shown, the dialog's window
 * is pinned to the bottom of the screen at full width, with its height fitted to the content.
 * setAnimation can be called before showBottomView to pick the window animation, and getView
 * returns the same view so callers can find controls inside it.
 */
package com.raldarel.mtnets.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 从屏幕底部弹出的视图（分享面板），内容视图由调用者给出
 */
public class BottomView {
    private final Dialog dialog;
    private final View view;

    public BottomView(Context context, int theme, View view) {
        this.view = view;
        dialog = new Dialog(context, theme);
        dialog.setContentView(view);
    }

    public void setAnimation(int animationStyle) {
        dialog.getWindow().setWindowAnimations(animationStyle);
    }

    public void showBottomView(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        // Gravity and layout are applied on each show, after setContentView in the constructor, so
        // the window spans the screen width and sits at the bottom.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public void dismissBottomView() {
        dialog.dismiss();
    }

    public View getView() {
        return view;
    }
}
