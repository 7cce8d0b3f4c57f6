package com.elvavik.atlas.entity;

/**
 * A gateway's settings kept by the server: its SIM number and the password its SMS commands start
 * with (Gson: the fields are the server's keys).
 */
public class Settings {
    /**
     * No setters: these values come only from the server's reply.
     */
    private String gwnumber;
    private String gwpassword;

    public String getGwnumber() {
        return gwnumber;
    }

    public String getGwpassword() {
        return gwpassword;
    }
}
