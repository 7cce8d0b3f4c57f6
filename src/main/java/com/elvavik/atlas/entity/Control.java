package com.elvavik.atlas.entity;

/**
 * One scene of a gateway's control panel (Gson: the fields are the server's keys).
 */
public class Control {
    /**
     * Gson fills name from the server's key of the same name; a missing key leaves it null.
     */
    private String name;

    public String getName() {
        return name;
    }
}
