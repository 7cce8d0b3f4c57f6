/*
 * Carries one pushed message as mutable fields; the type string decides whether it counts as an
 * alarm, and the setters let a message be built or changed after parsing.
 */
package com.elvavik.atlas.entity;

/**
 * A pushed message; type "warning" marks an alarm.
 */
public class Hint {

    /**
     * An int, so Gson leaves it at 0 when the key is missing or null.
     */
    private int id;
    private String gwid;
    private String type;
    private String title;
    private String content;
    private String extend;
    /**
     * Kept as the server's text; nothing here parses it into a date or time.
     */
    private String publishtime;
    /**
     * The gateway's name travels with gwid, so a message can be labelled without looking the
     * gateway up.
     */
    private String gwname;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGwid() {
        return gwid;
    }

    public void setGwid(String gwid) {
        this.gwid = gwid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    public String getGwname() {
        return gwname;
    }

    public void setGwname(String gwname) {
        this.gwname = gwname;
    }
}
