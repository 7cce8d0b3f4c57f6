package com.callavex.http;

/**
 * The cloud's answer to a call that returns no data: code 0 for success, else the failure's code and
 * message.
 */
public class DHBaseResult {

    /**
     * No setters: code stays 0 and msg stays null unless parsing fills them, so an unfilled result
     * reads as success.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
