/*
 * Adds to Result a List of Control entries in data; the getter and setter pass the list reference
 * through unchanged.
 */
package com.elvavik.atlas.rev;

import com.elvavik.atlas.entity.Control;

import java.util.List;

public class ControlList extends Result {
    private List<Control> data;

    public List<Control> getData() {
        return data;
    }

    public void setData(List<Control> data) {
        this.data = data;
    }
}
