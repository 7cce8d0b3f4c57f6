/*
 * Adds to Result one InviCode payload in data, read and written through a getter and setter.
 */
package com.elvavik.atlas.rev;

import com.elvavik.atlas.entity.InviCode;

public class InviCodeRev extends Result {
    private InviCode data;

    public InviCode getData() {
        return data;
    }

    public void setData(InviCode data) {
        this.data = data;
    }
}
