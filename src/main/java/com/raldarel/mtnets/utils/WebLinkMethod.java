/*
 * Turns taps on URL spans in a TextView into an internal page: releasing a finger on a link starts
 * WebXxActivity with the link in the "url" extra. Pressing down on a link selects the link's text.
 * Touches that miss a link clear the selection and go to LinkMovementMethod.
 */
package com.raldarel.mtnets.utils;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.raldarel.mtnets.activity.WebXxActivity;

/**
 * Link handling for chat text: a tap on a link opens it in WebXxActivity instead of a browser.
 */
public class WebLinkMethod extends LinkMovementMethod {

    private final Context context;

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added when the page starts, so the context given here should be
     * an Activity.
     */
    private WebLinkMethod(Context context) {
        this.context = context;
    }

    public static MovementMethod getInstance(Context context) {
        // Each call returns a new instance that holds the given context.
        return new WebLinkMethod(context);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts the touch point into layout coordinates by removing padding and adding
            // scroll. The layout then maps it to a line and a character offset.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
            if (link.length != 0) {
                // The page opens only on ACTION_UP. ACTION_DOWN only highlights the span, so a
                // press that is released elsewhere opens nothing.
                if (action == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(context, WebXxActivity.class);
                    intent.putExtra("url", link[0].getURL());
                    context.startActivity(intent);
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                }
                // Consuming the event keeps LinkMovementMethod from opening the link itself.
                return true;
            }
            // A touch outside any link drops a highlight left by an earlier press.
            Selection.removeSelection(buffer);
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
