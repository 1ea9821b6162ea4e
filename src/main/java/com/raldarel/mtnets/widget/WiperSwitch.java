/*
 * A custom-drawn on/off switch. A click flips the state, redraws and calls the listener, while
 * setStatus only changes the drawing. onDraw paints a pill-shaped track in the state's color, with
 * a round knob at the left or right end.
 */
package com.raldarel.mtnets.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.raldarel.mtnets.widget.listener.OnSwitchListener;

/**
 * 滑动开关：点击切换开/关并通知监听；setStatus 只改显示，不通知
 */
public class WiperSwitch extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean status;
    private OnSwitchListener onSwitchListener;

    public WiperSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        onSwitchListener = listener;
    }

    public void setStatus(boolean on) {
        status = on;
        invalidate();
    }

    @Override
    public boolean performClick() {
        // The listener is called only after the state has already flipped, and super.performClick
        // then runs any OnClickListener.
        status = !status;
        invalidate();
        if (onSwitchListener != null) {
            onSwitchListener.onSwitchChange();
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 52 x 28 dp, which is 104 x 56 px at density 2. resolveSize shrinks this to an
        // AT_MOST limit or replaces it with an EXACTLY size.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        track.set(0, 0, getWidth(), h);
        paint.setColor(status ? Color.parseColor("#43A047") : Color.parseColor("#BDBDBD"));
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob's radius is h/2 - 2 and its center sits h/2 in from the chosen end, which
        // leaves a 2 px ring of track around it.
        float cx = status ? getWidth() - h / 2 : h / 2;
        canvas.drawCircle(cx, h / 2, h / 2 - 2, paint);
    }
}
