package com.cydara.entity;

import java.io.Serializable;

/**
 * Common part of every cloud answer: error_code "0" is success, anything else is the server's
 * error code; error is its text.
 */
public class HttpResult implements Serializable {
    /**
     * A String, so success is a match with "0", not an int compare.
     */
    private String error_code;
    private String error;

    public String getError_code() {
        return error_code;
    }

    public String getError() {
        return error;
    }

    /**
     * Shows only the two common fields, never a subclass's own ones.
     */
    @Override
    public String toString() {
        return "HttpResult{" +
                "error_code='" + error_code + '\'' +
                ", error='" + error + '\'' +
                '}';
    }
}
