package com.elvavik.atlas.entity;

/**
 * A notice of the server's notice board (Gson: the fields are the server's keys).
 */
public class Notice {

    /**
     * Gson fills both fields by name; the setters also let a notice be built in code.
     */
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
