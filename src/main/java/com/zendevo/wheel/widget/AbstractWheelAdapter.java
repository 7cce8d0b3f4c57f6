package com.zendevo.wheel.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * The items of a wheel: how many there are and the view of each.
 */
public abstract class AbstractWheelAdapter {

    public abstract int getItemsCount();

    /**
     * WheelView always passes null for cachedView, so return a new view.
     */
    public abstract View getItem(int index, View cachedView, ViewGroup parent);
}
