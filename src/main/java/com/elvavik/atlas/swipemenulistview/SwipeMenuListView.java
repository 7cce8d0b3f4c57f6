/*
 * Shows a per-row menu when a row is swiped left and hides it on a swipe right. MenuAdapter wraps
 * the app's adapter so every row is a horizontal LinearLayout with the app's view at index 0 and,
 * when a creator is set, a menu container at index 1. onInterceptTouchEvent records where a touch
 * starts, onTouchEvent decides on a horizontal swipe and calls showMenu. showMenu stores
 * openPosition and sets each visible row's menu visibility, while getView applies the same rule to
 * rows built later, so one menu at most is open.
 */
package com.elvavik.atlas.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A list whose rows show their swipe menu when swiped to the left, and hide it when swiped back.
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * The device's minimum move in pixels before a drag counts as a gesture.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Adapter position under the finger at touch down; INVALID_POSITION when it lands between or
     * below rows.
     */
    private int downPosition = INVALID_POSITION;
    /**
     * The only row whose menu is shown; INVALID_POSITION means every menu is hidden.
     */
    private int openPosition = INVALID_POSITION;
    /**
     * True from the move that starts a swipe until the finger lifts.
     */
    private boolean swiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter is wrapped so rows gain a menu container; null passes through to clear the
        // list.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recording the down here gives the start point even when a row's own view handles the
        // down and this view's onTouchEvent never sees it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downPosition = pointToPosition((int) downX, (int) downY);
            swiping = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A swipe needs more horizontal than vertical travel and more than the slop: with
                // a slop of 16, dx -30 and dy 10 opens the row under the finger, dx +30 closes
                // all, dx -10 does nothing.
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    showMenu(dx < 0 ? downPosition : INVALID_POSITION);
                }
                if (swiping) {
                    // Consuming the moves keeps the list from scrolling during a swipe.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel goes to the list instead of the up, so the finished swipe neither
                // clicks the row nor leaves it pressed.
                if (swiping) {
                    swiping = false;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void showMenu(int position) {
        openPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            // Relies on each child being a row from MenuAdapter; child 1 is missing when no
            // creator was set.
            View menu = ((ViewGroup) getChildAt(i)).getChildAt(1);
            if (menu != null) {
                // Child index plus the first visible position gives the adapter position: with row
                // 5 at top, child 2 is position 7.
                menu.setVisibility(getFirstVisiblePosition() + i == openPosition ? VISIBLE : GONE);
            }
        }
    }

    /**
     * position is the row's adapter position and index the button's place in the menu.
     */
    public interface OnMenuItemClickListener {
        /** Returns true to keep the menu open. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /** Wraps each row of the app's adapter with its menu; everything else is the app's adapter. */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            // The old content view is handed back so the app's adapter can recycle it.
            View content = adapter.getView(position, row == null ? null : row.getChildAt(0), parent);
            // A new row is built when nothing was recycled or the app's adapter returned a
            // different view, since that view cannot go into the old row.
            if (row == null || row.getChildAt(0) != content) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                // Width 0 with weight 1 lets the content fill whatever the menu leaves.
                row.addView(content, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                if (menuCreator != null) {
                    row.addView(new LinearLayout(getContext()),
                            new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                }
            }
            // A second child means a menu container exists, which happens only when a creator was
            // set when the row was built.
            if (row.getChildCount() > 1) {
                final SwipeMenu menu = new SwipeMenu(getContext());
                menuCreator.create(menu);
                LinearLayout menuView = (LinearLayout) row.getChildAt(1);
                // The buttons are rebuilt for every getView, so a recycled row never keeps another
                // row's buttons or their captured position.
                menuView.removeAllViews();
                List<SwipeMenuItem> items = menu.getMenuItems();
                for (int i = 0; i < items.size(); i++) {
                    final int index = i;
                    ImageView button = new ImageView(getContext());
                    button.setBackground(items.get(i).getBackground());
                    button.setImageResource(items.get(i).getIcon());
                    button.setScaleType(ImageView.ScaleType.CENTER);
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no listener, or one returning false, the click closes the menu.
                            if (onMenuItemClickListener == null
                                    || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                                showMenu(INVALID_POSITION);
                            }
                        }
                    });
                    menuView.addView(button, new LinearLayout.LayoutParams(items.get(i).getWidth(), LayoutParams.MATCH_PARENT));
                }
                // Keeps recycled and newly built rows in line with openPosition while the list
                // scrolls.
                menuView.setVisibility(position == openPosition ? VISIBLE : GONE);
            }
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // This and the methods below pass straight to the app's adapter, so counts, ids,
            // enabled state and view types stay its own.
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the app's adapter, so its notifyDataSetChanged reaches this list.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Matching view types keep convertView's content of the kind the app's adapter expects
            // when it recycles.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
