/*
 * Adds a header whose inner block starts at zero height and grows as the user drags down from the
 * top, and a footer button that shows only after setPullLoadEnable(true). Releasing the header
 * past 60dp sets refreshing, holds the header open and calls onRefresh; tapping the footer sets
 * loading and calls onLoadMore. Each flag blocks repeat requests until the host calls stopRefresh
 * or stopLoadMore, which reset the flag and the text and, for refresh, close the header. The touch
 * handling only resizes the header; scrolling is still done by ListView.
 */
package com.raldarel.mtnets.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、点击底部加载更多的 ListView。
 * 构造时加入一个不可选的头部（下拉提示），所以列表项的 position 比数据下标大 1。
 */
public class PullToRefreshListView extends ListView {

    public interface PullToRefreshListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Both the pull distance that triggers a refresh and the height the header holds while
     * refreshing.
     */
    private static final int REFRESH_HEIGHT_DP = 60;

    /**
     * The height in its LayoutParams is the visible pull distance, read by getHeaderHeight and
     * written by setHeaderHeight.
     */
    private final LinearLayout headerContent;
    private final TextView headerText;
    private final TextView headerTime;
    private final TextView footerText;
    private final int refreshHeight;
    private PullToRefreshListViewListener listener;
    /**
     * The Y of the previous event, so each move adds only the distance since the last event.
     */
    private float lastY;
    private boolean refreshing;
    private boolean loading;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (REFRESH_HEIGHT_DP * getResources().getDisplayMetrics().density);

        headerText = new TextView(context);
        headerText.setText("下拉刷新");
        headerTime = new TextView(context);
        headerTime.setTextColor(Color.GRAY);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER);
        headerContent.addView(headerText);
        headerContent.addView(headerTime);
        // Zero height keeps the header hidden until the user pulls.
        headerContent.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // The wrapper is the list's actual header; headerContent inside it changes height through
        // its own LayoutParams.
        LinearLayout header = new LinearLayout(context);
        header.addView(headerContent);
        // isSelectable is false so the header cannot be clicked as a row, but it still takes
        // position 0.
        addHeaderView(header, null, false);

        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        // The vertical padding is a quarter of the refresh height on each side, which is 15dp.
        footerText.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
        footerText.setText("加载更多");
        footerText.setVisibility(GONE);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // loading blocks further taps until stopLoadMore is called.
                if (!loading && listener != null) {
                    loading = true;
                    footerText.setText("正在加载…");
                    listener.onLoadMore();
                }
            }
        });
        LinearLayout footer = new LinearLayout(context);
        footer.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
    }

    public void setPullToRefreshListViewListener(PullToRefreshListViewListener l) {
        listener = l;
    }

    public void setPullLoadEnable(boolean enable) {
        footerText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setRefreshTime(String time) {
        headerTime.setText("最近更新：" + time);
    }

    public void stopRefresh() {
        // The flag check makes a call outside a refresh do nothing, so it cannot collapse a header
        // the user is still pulling.
        if (refreshing) {
            refreshing = false;
            setHeaderHeight(0);
            headerText.setText("下拉刷新");
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footerText.setText("加载更多");
        }
    }

    private int getHeaderHeight() {
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // A negative height, from dragging up past the closed position, is clamped to 0.
        headerContent.getLayoutParams().height = Math.max(0, height);
        headerContent.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // Position 0 is the header itself, so a first visible position of 0 means the list
                // is at the top. Dragging up while the header is partly open shrinks it again.
                if (!refreshing && getFirstVisiblePosition() == 0 && (dy > 0 || getHeaderHeight() > 0)) {
                    // The header opens by half the drag distance, so at density 3, with a
                    // 180-pixel threshold, a pull of about 360 pixels is needed.
                    setHeaderHeight(getHeaderHeight() + (int) (dy / 2));
                    headerText.setText(getHeaderHeight() > refreshHeight ? "松开立即刷新" : "下拉刷新");
                    // Consuming the move keeps ListView from scrolling while the header is being
                    // pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing && getHeaderHeight() > 0) {
                    // A cancel never starts a refresh, even past the threshold; the header just
                    // closes.
                    if (getHeaderHeight() > refreshHeight && ev.getAction() == MotionEvent.ACTION_UP) {
                        refreshing = true;
                        setHeaderHeight(refreshHeight);
                        headerText.setText("正在刷新…");
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                    // the pull was not a tap on a row
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        // Up and cancel events still reach ListView so its own touch state is reset.
        return super.onTouchEvent(ev);
    }
}
