/*
 * showAlertSheet builds a new Dialog on each call from a title and a list of PromptButtons. It
 * places an optional grey title and one centred row per button in a white vertical layout, then
 * shows the dialog docked at the bottom at full width. Only one sheet is kept at a time: the
 * previous one is dismissed before the new one is built. A click on a row dismisses the sheet and
 * then calls that button's listener with the button itself, so listeners can tell buttons apart
 * with getId.
 */
package com.raldarel.mtnets.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部选项表：标题（可空）和一列按钮，点击按钮先关闭再回调
 */
public class PromptDialog {
    private final Activity activity;
    /**
     * The most recent sheet. Each showAlertSheet call replaces it, and row clicks use it to close
     * the sheet.
     */
    private Dialog sheet;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    public void showAlertSheet(String title, boolean cancelable, PromptButton... buttons) {
        if (sheet != null) {
            sheet.dismiss();
        }
        sheet = new Dialog(activity);
        // This has to come before setContentView, because window features must be requested before
        // content is added.
        sheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // 14dp in pixels, used as the padding on every side of the title and of each row.
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        // A null or empty title adds no title row.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(Color.GRAY);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(pad, pad, pad, pad);
            root.addView(titleView);
        }
        for (final PromptButton button : buttons) {
            TextView item = new TextView(activity);
            item.setText(button.text);
            item.setTextColor(button.textColor);
            item.setTextSize(17);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before the callback means a listener that opens a new sheet does
                    // not have that new sheet closed by this click.
                    sheet.dismiss();
                    if (button.listener != null) {
                        button.listener.onClick(button);
                    }
                }
            });
            root.addView(item);
        }
        sheet.setContentView(root);
        // cancelable only decides whether the back key closes the sheet; rows still close it when
        // clicked.
        sheet.setCancelable(cancelable);
        Window window = sheet.getWindow();
        // The window is set up after setContentView so it spans the screen width and sits at the
        // bottom.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sheet.show();
    }
}
