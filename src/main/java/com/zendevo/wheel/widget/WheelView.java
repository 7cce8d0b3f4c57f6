/*
 * Shows a window of adapter items around currentItem and turns it by whole items as the finger
 * drags. Every change goes through setCurrentItem, which wraps or clamps the index and then calls
 * showItems to rebuild the child views from scratch. Listeners hear started on press or at the
 * start of scroll, and finished on release or at its end.
 */
package com.zendevo.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items: the current item sits in the middle of the visible ones, and dragging
 * up or down turns the wheel one item per item height.
 */
public class WheelView extends LinearLayout {

    private AbstractWheelAdapter adapter;
    private int currentItem;
    private int visibleItems = 3;
    private boolean cyclic;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        this.adapter = adapter;
        // Re-applies the index so it fits the new adapter's range.
        setCurrentItem(currentItem);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        showItems();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        showItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count > 0) {
            // Cyclic wraps and otherwise clamps: with 5 items, -1 becomes 4 and 7 becomes 2 when
            // cyclic, but 0 and 4 when not. With no items, the index is kept as given.
            index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
        }
        currentItem = index;
        showItems();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /** Turns the wheel by items; the wheel has no animation, so it ends at once whatever time is given. */
    public void scroll(int items, int time) {
        for (OnWheelScrollListener l : scrollingListeners) {
            l.onScrollingStarted(this);
        }
        setCurrentItem(currentItem + items);
        for (OnWheelScrollListener l : scrollingListeners) {
            l.onScrollingFinished(this);
        }
    }

    private void showItems() {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        removeAllViews();
        for (int i = 0; count > 0 && i < visibleItems; i++) {
            // visibleItems / 2 puts the current item in the middle row: with 3 rows the offsets
            // are -1, 0 and 1; with 4 they are -2 to 1, so it sits third.
            int index = currentItem - visibleItems / 2 + i;
            if (cyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                // A blank row of the same height keeps the current item in its row near the ends
                // of a non-cyclic list.
                addView(new View(getContext()), new LayoutParams(LayoutParams.WRAP_CONTENT, itemHeight()));
                continue;
            }
            // No cached view is passed, so the adapter builds every row anew on each rebuild.
            View item = adapter.getItem(index, null, this);
            item.setAlpha(index == currentItem ? 1f : 0.4f);
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, itemHeight()));
        }
    }

    private int itemHeight() {
        return (int) (36 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                for (OnWheelScrollListener l : scrollingListeners) {
                    l.onScrollingStarted(this);
                }
                // Claiming ACTION_DOWN is what brings the MOVE and UP events that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up gives a positive count and a later item, truncated toward zero; with
                // an item height of 72 px, 150 px up gives 2 steps.
                int steps = (int) ((lastY - event.getY()) / itemHeight());
                if (steps != 0) {
                    // Only the distance used is taken off lastY, so the leftover 6 px counts
                    // toward the next step.
                    lastY -= steps * itemHeight();
                    setCurrentItem(currentItem + steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (OnWheelScrollListener l : scrollingListeners) {
                    l.onScrollingFinished(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
