/*
 * Shows toasts on the application context. A call from the main thread shows the toast at once. A
 * call from any other thread posts the same work to the main looper.
 */
package com.raldarel.mtnets.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.raldarel.mtnets.activity.BuyerApplication;

/**
 * Toasts on the application context. Callers on other threads get theirs posted to the main
 * thread.
 */
public class UIToast {

    /**
     * The handler is bound to the main looper when it is built, so posting through it works from
     * any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShortToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(int resId) {
        // The resource string is resolved on the calling thread, before any hand-off to the main
        // thread.
        show(BuyerApplication.getContext().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showLongToast(int resId) {
        show(BuyerApplication.getContext().getString(resId), Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        // The looper check decides whether the toast can be made right here or must go through
        // MAIN.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BuyerApplication.getContext(), text, duration).show();
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BuyerApplication.getContext(), text, duration).show();
            }
        });
    }
}
