/*
 * Draws the 28 index characters in equal-height cells down the view and maps the Y position of
 * each touch to a cell. touched holds the highlighted cell between events. Down and move report a
 * character only when the cell changes; up or cancel clears the highlight and reports the release.
 * Drawing and touch mapping both divide the current height by the same cell count, so they stay
 * aligned at any size.
 */
package com.raldarel.mtnets.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的字母索引条：☆（回到顶部）、A-Z、#（其他）。
 * 按下或滑到一个新的字母时回调 onIndexTouchMove，抬起时回调 onIndexTouchUp。
 */
public class IndexView extends View {

    public interface OnIndexTouchListener {
        void onIndexTouchUp();

        void onIndexTouchMove(char c);
    }

    /**
     * The touched cell's index selects from this array, so a listener receives '☆' for the top
     * cell and '#' for the bottom one.
     */
    private static final char[] INDEX = "☆ABCDEFGHIJKLMNOPQRSTUVWXYZ#".toCharArray();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnIndexTouchListener onIndexTouchListener;
    /**
     * -1 means no cell is pressed, so no character is highlighted.
     */
    private int touched = -1;

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setOnIndexTouchListener(OnIndexTouchListener listener) {
        onIndexTouchListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a height of 560 pixels, each of the 28 cells is 20 pixels tall.
        float cell = getHeight() / (float) INDEX.length;
        for (int i = 0; i < INDEX.length; i++) {
            paint.setColor(i == touched ? Color.parseColor("#2D7BE5") : Color.parseColor("#666666"));
            // The baseline sits three quarters of the way down the cell so the glyph fills it. x
            // is the view's horizontal centre, because the paint centres text on that point.
            canvas.drawText(String.valueOf(INDEX[i]), getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, y=150 on a 560-pixel view gives 150/560*28 = 7.5, which truncates to 7, the
        // cell for 'G'.
        int i = (int) (event.getY() / getHeight() * INDEX.length);
        // Clamping keeps a finger dragged above or below the view on the first or last cell
        // instead of indexing out of the array.
        i = Math.max(0, Math.min(INDEX.length - 1, i));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Comparing with touched sends one callback per cell crossed, not one per move
                // event.
                if (i != touched) {
                    touched = i;
                    invalidate();
                    if (onIndexTouchListener != null) {
                        onIndexTouchListener.onIndexTouchMove(INDEX[i]);
                    }
                }
                // Returning true on down keeps the following move and up events coming to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = -1;
                invalidate();
                if (onIndexTouchListener != null) {
                    onIndexTouchListener.onIndexTouchUp();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
