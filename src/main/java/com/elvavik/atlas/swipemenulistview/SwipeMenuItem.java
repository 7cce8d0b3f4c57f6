/*
 * Holds one swipe menu button's look: its background drawable, its width and its icon, which the
 * list reads when it builds the button.
 */
package com.elvavik.atlas.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its background, width in pixels and icon.
 */
public class SwipeMenuItem {
    private Drawable background;
    /**
     * Used directly as the button's layout width in pixels; 0 gives an invisible button.
     */
    private int width;
    /**
     * A resource id passed to setImageResource.
     */
    private int icon;

    /**
     * The context is not stored; all fields start empty until set.
     */
    public SwipeMenuItem(Context context) {
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
