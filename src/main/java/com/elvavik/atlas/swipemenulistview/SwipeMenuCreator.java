package com.elvavik.atlas.swipemenulistview;

/**
 * Fills the swipe menu of each row.
 */
public interface SwipeMenuCreator {
    /**
     * Receives a new, empty menu every time a row is bound.
     */
    void create(SwipeMenu menu);
}
