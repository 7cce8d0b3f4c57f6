/*
 * Adds to Result a single AlertList payload, kept in data with a plain getter and setter.
 */
package com.elvavik.atlas.rev;

import com.elvavik.atlas.entity.AlertList;

public class AlertRev extends Result {
    private AlertList data;

    public AlertList getData() {
        return data;
    }

    public void setData(AlertList data) {
        this.data = data;
    }
}
