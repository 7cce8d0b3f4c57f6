/*
 * Adds a pull-to-refresh header and a tap-to-load footer to a ListView. A downward drag at the top
 * grows the header to half the drag distance, and releasing past 60 dp starts a refresh that calls
 * onRefresh. The enabled footer hint calls onLoadMore. The refreshing and loading flags stay set,
 * blocking repeats, until the owner calls stopRefresh or stopLoadMore.
 */
package com.elvavik.atlas.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvavik.atlas.R;

/**
 * A list that refreshes when pulled down past its header and loads more from its footer.
 */
public class XListView extends ListView {
    private View header;
    private TextView headerHint;
    private TextView headerTime;
    private View footer;
    private TextView footerHint;
    private IXListViewListener listener;
    /**
     * -1 marks that no gesture is in progress, so a move only counts after a down has stored a Y.
     */
    private float lastY = -1;
    private boolean refreshing;
    private boolean loading;
    /**
     * 60 dp in pixels, for example 150 on a screen of density 2.5.
     */
    private final int refreshHeight;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
        headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        setHeaderHeight(0);
        // The false flag makes the header not selectable, and the same holds for the footer below.
        addHeaderView(header, null, false);
        footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
        footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint);
        footerHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        footerHint.setVisibility(GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        footerHint.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public void stopRefresh() {
        refreshing = false;
        headerHint.setText(R.string.xlistview_header_hint_normal);
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerHint.setText(R.string.xlistview_footer_hint_normal);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float pulled = ev.getRawY() - lastY;
                // The header grows only when no refresh is running, a down was recorded, the
                // finger moves down and the first row is showing; a 200 px pull makes it 100 px
                // tall.
                if (!refreshing && lastY >= 0 && pulled > 0 && getFirstVisiblePosition() == 0) {
                    setHeaderHeight((int) (pulled / 2));
                    // The hint switches to ready once half the pull passes the threshold, matching
                    // the height check made on release.
                    headerHint.setText(pulled / 2 > refreshHeight
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                }
                break;
            default:
                // Any other action, such as up or cancel, ends the gesture. A header taller than
                // the threshold snaps to it and starts a refresh, a shorter one collapses, and a
                // running refresh is left alone.
                if (!refreshing && header.getLayoutParams().height > refreshHeight) {
                    refreshing = true;
                    setHeaderHeight(refreshHeight);
                    headerHint.setText(R.string.xlistview_header_hint_loading);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                lastY = -1;
                break;
        }
        // The event is always passed on, so the list keeps scrolling during a pull.
        return super.onTouchEvent(ev);
    }

    private void startLoadMore() {
        // Taps while a load is running are ignored until stopLoadMore clears the flag.
        if (loading) {
            return;
        }
        loading = true;
        footerHint.setText(R.string.xlistview_footer_hint_loading);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // Creates layout params when the header has none yet.
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        }
        lp.height = height;
        header.setLayoutParams(lp);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
