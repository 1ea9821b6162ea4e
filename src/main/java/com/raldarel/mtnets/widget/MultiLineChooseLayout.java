/*
 * Builds one TextView for each string passed to setList and lays the items out left to right,
 * starting a new line when the next item would pass the inner width, with an 8dp gap between items
 * and between lines. onMeasure and onLayout run the same wrapping walk over the measured widths,
 * so they must be changed together or items will land outside the measured height. Selection is
 * single: a click clears the highlight on every item, highlights the clicked one and reports its
 * position and text.
 */
package com.raldarel.mtnets.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 多行流式排列的单选标签（地区、行业），点中的标签高亮并回调
 */
public class MultiLineChooseLayout extends ViewGroup {

    public interface onItemClickListener {
        void onItemClick(int position, String str);
    }

    private onItemClickListener onItemClickListener;
    /**
     * 8dp in pixels. It is the spacing between items and between lines, and scaled versions of it
     * set the item padding.
     */
    private final int gap;

    public MultiLineChooseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setList(ArrayList<String> list) {
        // Removes the old items first, so calling setList again replaces the whole list and drops
        // any selection.
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // The position and text are copied into final locals so that each click listener
            // reports its own item.
            final int position = i;
            final String str = list.get(i);
            TextView item = new TextView(getContext());
            item.setText(str);
            // The padding is 12dp left and right and 4dp top and bottom; at density 3, gap is 24
            // and gap*3/2 gives 36 pixels.
            item.setPadding(gap * 3 / 2, gap / 2, gap * 3 / 2, gap / 2);
            mark(item, false);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every item before marking the clicked one keeps at most one item
                    // selected.
                    cancelAllSelectedItems();
                    mark((TextView) v, true);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, str);
                    }
                }
            });
            addView(item);
        }
    }

    /**
     * mark casts each child to TextView, so only the children created by setList should be added
     * to this layout.
     */
    public void cancelAllSelectedItems() {
        for (int i = 0; i < getChildCount(); i++) {
            mark((TextView) getChildAt(i), false);
        }
    }

    private void mark(TextView item, boolean selected) {
        item.setSelected(selected);
        item.setBackgroundColor(selected ? Color.parseColor("#2D7BE5") : Color.parseColor("#EEEEEE"));
        item.setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit, lines never wrap, and the measured width becomes the total run of
        // the items.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int inner = width - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lines = 0;
        int lineHeight = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An AT_MOST inner width lets one long item shrink to fit a line instead of running
            // past it.
            child.measure(MeasureSpec.makeMeasureSpec(inner, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // The x > 0 test means a line that is still empty always takes the next item, even one
            // wider than the line, so no empty line is ever created. For example, with an inner
            // width of 300, a gap of 24 and three items 100 wide: the second item ends at
            // 124+100=224 and fits, but the third would end at 248+100=348 and wraps.
            if (x > 0 && x + child.getMeasuredWidth() > inner) {
                height += lineHeight + gap;
                x = 0;
                lineHeight = 0;
            }
            if (x == 0) {
                lines++;
            }
            // x counts a trailing gap after every item, so in the unbounded case the reported
            // width includes one gap after the last item.
            x += child.getMeasuredWidth() + gap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Adds the height of the last line, which the wrap step never added; no gap follows it.
        height += lines > 0 ? lineHeight : 0;
        // resolveSize lets the parent's height spec cap or override the computed height.
        setMeasuredDimension(width == Integer.MAX_VALUE ? x : width,
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The inner width is recomputed from the final bounds; it matches the measure pass when
        // the parent gave exactly the measured width.
        int inner = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > inner) {
                y += lineHeight + gap;
                x = 0;
                lineHeight = 0;
            }
            // Each child is placed with its measured size, at the same offsets the measure pass
            // counted.
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
