/*
 * Declares one no-argument callback, notifyNum, that implementers supply and callers invoke
 * without passing any value.
 */
package com.elvavik.atlas.service;

public interface NumChangeListener {
    void notifyNum();
}
