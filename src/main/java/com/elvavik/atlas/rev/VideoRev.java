/*
 * Adds to Result one VideoList object in data; the field holds a single object, not a
 * java.util.List.
 */
package com.elvavik.atlas.rev;

import com.elvavik.atlas.entity.VideoList;

public class VideoRev extends Result {
    private VideoList data;

    public VideoList getData() {
        return data;
    }

    public void setData(VideoList data) {
        this.data = data;
    }
}
