package com.elvavik.atlas.entity;

import java.util.List;

/**
 * A page of the member's hints on the server (Gson): data holds the hints, total how many there are.
 */
public class HintGet {

    /**
     * total counts all the member's hints, so it may exceed the size of data.
     */
    private int total;
    private List<Hint> data;

    public int getTotal() {
        return total;
    }

    public List<Hint> getData() {
        return data;
    }
}
