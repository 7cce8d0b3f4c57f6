package com.elvavik.atlas.rev;

/**
 * Every server reply: result 1 means success, otherwise error says what went wrong.
 */
public class Result {

    /**
     * result stays 0 when the key is missing, which reads as failure since only 1 means success.
     */
    private int result;
    private String error;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
