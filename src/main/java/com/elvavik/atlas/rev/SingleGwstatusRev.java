/*
 * Adds to Result one SingleGwStatus object in data, which is null until setData assigns it.
 */
package com.elvavik.atlas.rev;

import com.elvavik.atlas.entity.SingleGwStatus;

public class SingleGwstatusRev extends Result {

    private SingleGwStatus data;

    public SingleGwStatus getData() {
        return data;
    }

    public void setData(SingleGwStatus data) {
        this.data = data;
    }
}
