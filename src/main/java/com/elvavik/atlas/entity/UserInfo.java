/*
 * Bundles the three profile strings that are turned to JSON text and back. The empty constructor
 * serves Gson when reading, and the three-argument one builds a profile before it is written.
 */
package com.elvavik.atlas.entity;

/**
 * The user's profile, kept on the server as the "memberinfo" text (Gson both ways).
 */
public class UserInfo {

    private String userName;
    private String phoneNum;
    private String phoneMac;

    /**
     * Gson uses a constructor without arguments when one exists, then sets the fields by name.
     */
    public UserInfo() {
    }

    /**
     * Arguments are stored as given; null values stay null and are left out of Gson's output by
     * default.
     */
    public UserInfo(String userName, String phoneNum, String phoneMac) {
        this.userName = userName;
        this.phoneNum = phoneNum;
        this.phoneMac = phoneMac;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhoneMac() {
        return phoneMac;
    }

    public void setPhoneMac(String phoneMac) {
        this.phoneMac = phoneMac;
    }
}
