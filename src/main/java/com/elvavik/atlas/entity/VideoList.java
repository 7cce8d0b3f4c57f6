package com.elvavik.atlas.entity;

import java.util.List;

/**
 * A page of the member's SOS videos (Gson): data holds the videos, total how many there are.
 */
public class VideoList {

    /**
     * total counts all the member's videos, so it may exceed the size of data.
     */
    private int total;
    private List<VideoMsg> data;

    public int getTotal() {
        return total;
    }

    public List<VideoMsg> getData() {
        return data;
    }
}
