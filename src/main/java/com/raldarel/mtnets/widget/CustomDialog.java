/*
 * Builder collects a title, an optional content view and up to two labelled buttons. create then
 * assembles a vertical LinearLayout, with the content on top and a row of buttons below, and sets
 * it as the content of a new CustomDialog. A button whose text was never set is left out, and the
 * buttons that are added share the row equally. A click calls that button's listener with the
 * dialog and the BUTTON_NEGATIVE or BUTTON_POSITIVE code, or dismisses the dialog when no listener
 * was given.
 */
package com.raldarel.mtnets.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 自定义内容的对话框：标题、内容视图和"取消""确定"两个按钮，用 Builder 创建
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Setters return the Builder so calls can be chained. Nothing is built until create, and each
     * create call makes a new dialog from the current values.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private View contentView;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View view) {
            contentView = view;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            dialog.setTitle(title);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            if (contentView != null) {
                // A view can have only one parent, so one content view should go into only one
                // created dialog.
                root.addView(contentView);
            }
            LinearLayout buttons = new LinearLayout(context);
            // The negative button is added first, so it sits on the left and the positive button
            // on the right.
            addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }

        private void addButton(final CustomDialog dialog, LinearLayout parent, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            // A null text, meaning the setter was never called or was given null, adds no button
            // at all, even if a listener was set.
            if (text == null) {
                return;
            }
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // When a listener is present, closing the dialog is left to it; the dialog
                        // stays open unless the listener dismisses it.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // Width 0 with weight 1 splits the row equally: two buttons take half each, and a
            // single button takes the whole row.
            parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
