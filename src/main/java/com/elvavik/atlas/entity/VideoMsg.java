package com.elvavik.atlas.entity;

/**
 * One SOS video on the server (Gson): url is its path on the server, lat/lon where it was recorded.
 */
public class VideoMsg {

    private String id;
    private String gwid;
    /**
     * url is a path on the server, not a full address; lat and lon stay as text and are not parsed
     * here.
     */
    private String url;
    private String lat;
    private String lon;
    private String time;

    public String getId() {
        return id;
    }

    public String getGwid() {
        return gwid;
    }

    public String getUrl() {
        return url;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getTime() {
        return time;
    }
}
