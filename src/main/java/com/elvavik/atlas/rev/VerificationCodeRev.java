/*
 * Adds to Result a single VerificationCode object in data, exposed through a plain getter and
 * setter.
 */
package com.elvavik.atlas.rev;

import com.elvavik.atlas.entity.VerificationCode;

public class VerificationCodeRev extends Result {

    private VerificationCode data;

    public VerificationCode getData() {
        return data;
    }

    public void setData(VerificationCode data) {
        this.data = data;
    }
}
