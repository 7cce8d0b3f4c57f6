package com.zendevo.rev;

/**
 * Answer of the backend to a change: result 1 means done.
 */
public class Result {

    /**
     * Stays 0 unless set, so an answer without it reads as not done.
     */
    private int result;

    public int getResult() {
        return result;
    }
}
