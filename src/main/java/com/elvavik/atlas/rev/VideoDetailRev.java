/*
 * Adds to Result one VideoMsg object in data, with a matching getter and setter.
 */
package com.elvavik.atlas.rev;

import com.elvavik.atlas.entity.VideoMsg;

public class VideoDetailRev extends Result {

    private VideoMsg data;

    public VideoMsg getData() {
        return data;
    }

    public void setData(VideoMsg data) {
        this.data = data;
    }
}
