package com.elvavik.atlas.entity;

/**
 * An invitation code to a gateway (Gson: the fields are the server's keys).
 */
public class InviCode {
    /**
     * code is null when the reply lacks the key.
     */
    private String code;

    public String getCode() {
        return code;
    }
}
