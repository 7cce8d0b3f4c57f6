package com.cydara.entity;

/**
 * WeChat's answer: errcode 0 is success, errmsg its text.
 */
public class HttpWXResult extends HttpResult {
    /**
     * An int left unfilled reads 0, which is the success value.
     */
    private int errcode;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
