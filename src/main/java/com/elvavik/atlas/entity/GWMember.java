/*
 * Holds one gateway member as four plain string fields with getters and setters; Gson fills it
 * from the server's reply by field name, so renaming a field stops it matching its key.
 */
package com.elvavik.atlas.entity;

/**
 * A member of a gateway (Gson: the fields are the server's keys).
 */
public class GWMember {

    private String id;
    private String name;
    private String tel;
    private String no;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }
}
