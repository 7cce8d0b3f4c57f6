package com.elvavik.atlas.view;

/**
 * Called when the title bar's back button is pressed.
 */
public interface ClickListener {
    /**
     * Titlebar calls this only after a listener has been set.
     */
    void close();
}
