/*
 * Lays its children side by side, each one page wide, and moves between pages by scrolling its own
 * content rather than moving the children. A drag scrolls directly, clamped between the first and
 * last page. On release, snapToScreen picks the nearest page and animates to it through the
 * Scroller, which computeScroll advances frame by frame. currentScreen is the page index shared by
 * layout, snapping and the dot indicator, and the indicator is redrawn into a new bitmap whenever
 * the page changes.
 */
package com.raldarel.mtnets.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

/**
 * 横向分页容器（表情面板）：每个子视图占一屏，左右滑动翻页，
 * 页码圆点画在 setPageImgBut 给的 ImageView 上。
 */
public class MyScrollLayout extends ViewGroup {
    private final Scroller scroller;
    private final int touchSlop;
    /**
     * Null until setPageImgBut is called; until then showPageImage does nothing.
     */
    private ImageView pageImage;
    /**
     * setToScreen and snapToScreen clamp it into 0..childCount-1; with no children the clamp gives
     * 0.
     */
    private int currentScreen;
    /**
     * downX is where the gesture began and is used for the slop test; lastX is the previous move
     * position and is used for step-by-step scrolling.
     */
    private float downX;
    private float lastX;

    public MyScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** kind 是页面的种类，聊天界面只有表情页 "face" */
    public void setPageImgBut(ImageView pageImage, String kind) {
        this.pageImage = pageImage;
        showPageImage();
    }

    public void setToScreen(int whichScreen) {
        // Jumps to the page without animation; forceFinished stops any running snap so it cannot
        // overwrite the new position. getWidth is 0 before layout, but onLayout scrolls to
        // currentScreen once the scroller has finished, so an early call still ends on the right
        // page.
        currentScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        scroller.forceFinished(true);
        scrollTo(currentScreen * getWidth(), 0);
        showPageImage();
    }

    private void snapToScreen(int whichScreen) {
        currentScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int dx = currentScreen * getWidth() - getScrollX();
        // The duration equals the distance in pixels, so a 1080-pixel page turn takes 1080 ms and
        // a short snap back is quick.
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
        // invalidate starts the drawing cycle, which calls computeScroll to step the animation.
        invalidate();
        showPageImage();
    }

    private void showPageImage() {
        int count = getChildCount();
        if (pageImage == null || count == 0) {
            return;
        }
        int d = (int) (8 * getResources().getDisplayMetrics().density);
        // Each dot gets a cell d wide, with a gap of d between dots, so 5 pages give a bitmap 9d
        // wide and d tall.
        Bitmap bitmap = Bitmap.createBitmap(d * (2 * count - 1), d, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentScreen ? Color.DKGRAY : Color.LTGRAY);
            // Dot i is centred at 2d*i + d/2, which leaves d of space between neighbouring dots.
            canvas.drawCircle(d * 2 * i + d / 2f, d / 2f, d / 2f, paint);
        }
        pageImage.setImageBitmap(bitmap);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child gets the container's own specs, so each page is measured at the
            // container's full width and height.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i spans x from i*width to (i+1)*width; with a width of 1080, page 2 covers
            // 2160..3240.
            child.layout(i * width, 0, (i + 1) * width, b - t);
        }
        // Skipping this while an animation runs keeps a relayout from cutting the snap short.
        // Otherwise the scroll is realigned to the current page, for example after a width change.
        if (scroller.isFinished()) {
            scrollTo(currentScreen * width, 0);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Keeps requesting frames until the scroller reports that it has finished.
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A down event is never intercepted, so children still receive taps. lastX is set here
            // too, because onTouchEvent may never see this down event if a child takes it.
            downX = lastX = ev.getX();
            return false;
        }
        // The container takes over the gesture once the horizontal distance from the down point
        // passes the system touch slop.
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // The furthest scroll is the left edge of the last page; the max with 0 covers the
                // case with no children.
                int max = Math.max(0, (getChildCount() - 1) * getWidth());
                // When the finger moves left, lastX is greater than the new x, so the scroll grows
                // and the content follows the finger.
                int x = getScrollX() + (int) (lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(max, x)), 0);
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The width check avoids a division by zero before layout.
                if (getWidth() > 0) {
                    // Rounds to the nearest page: with a width of 1080, scrollX 1700 gives
                    // (1700+540)/1080 = 2 and snaps to page 2, while 1600 gives page 1.
                    snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
                }
                break;
        }
        // Returning true for every event keeps the whole gesture with this view.
        return true;
    }
}
