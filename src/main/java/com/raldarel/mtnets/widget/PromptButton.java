/*
 * Holds one sheet button's id, label, colour and listener. text, listener and textColor are
 * package-private so PromptDialog reads them directly, and setTextColor must be called before the
 * sheet is shown.
 */
package com.raldarel.mtnets.widget;

import android.graphics.Color;

import com.raldarel.mtnets.widget.listener.PromptButtonListener;

/**
 * PromptDialog 的一个按钮：id、文字、颜色和点击监听（为 null 时只关闭对话框）
 */
public class PromptButton {
    /**
     * The two-argument constructor sets it to 0, so several buttons can share that id.
     */
    private final int id;
    final String text;
    final PromptButtonListener listener;
    /**
     * Black unless setTextColor is called.
     */
    int textColor = Color.BLACK;

    public PromptButton(String text, PromptButtonListener listener) {
        this(0, text, listener);
    }

    public PromptButton(int id, String text, PromptButtonListener listener) {
        this.id = id;
        this.text = text;
        this.listener = listener;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getId() {
        return id;
    }
}
