/*
 * Each show schedules a one-shot task on the main looper to run after timeout milliseconds, and
 * dismiss removes it. If the task runs while the dialog is still showing, it cancels the dialog
 * and shows timeoutText as a toast. Cancelling a Dialog goes through dismiss, so that path also
 * removes the pending task.
 */
package com.raldarel.mtnets.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 带超时的进度框：显示超过 timeout 毫秒仍未关闭时自动取消，并提示 timeoutText
 */
public class MyProgressDialog extends ProgressDialog {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int timeout;
    private final String timeoutText;
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // The isShowing check skips the cancel and the toast if the dialog was hidden without
            // going through dismiss.
            if (isShowing()) {
                cancel();
                Toast.makeText(getContext(), timeoutText, Toast.LENGTH_SHORT).show();
            }
        }
    };

    public MyProgressDialog(Context context, int timeout, String timeoutText, String title, String message) {
        super(context);
        this.timeout = timeout;
        this.timeoutText = timeoutText;
        setTitle(title);
        setMessage(message);
        // Touches outside the dialog do not close it, so a stuck dialog is ended by the timeout.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        // Removing the task first means a second show restarts the countdown instead of queuing
        // two timeouts.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, timeout);
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(timeoutTask);
        super.dismiss();
    }
}
