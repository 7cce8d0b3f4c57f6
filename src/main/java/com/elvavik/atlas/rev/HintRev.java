/*
 * Adds to Result one HintGet object, stored in data and returned as-is by the getter.
 */
package com.elvavik.atlas.rev;

import com.elvavik.atlas.entity.HintGet;

public class HintRev extends Result {

    private HintGet data;

    public HintGet getData() {
        return data;
    }

    public void setData(HintGet data) {
        this.data = data;
    }
}
