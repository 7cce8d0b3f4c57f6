/*
 * Adds to Result a List of Settings entries in data, stored and returned by reference through its
 * getter and setter.
 */
package com.elvavik.atlas.rev;

import com.elvavik.atlas.entity.Settings;

import java.util.List;

public class SettingsRev extends Result {

    private List<Settings> data;

    public List<Settings> getData() {
        return data;
    }

    public void setData(List<Settings> data) {
        this.data = data;
    }
}
