package com.cydara.entity;

/**
 * furl is the address of the uploaded picture.
 */
public class UploadPictureResult extends HttpResult {
    /**
     * Stays null unless filled; nothing in this class sets it.
     */
    private String furl;

    public String getFurl() {
        return furl;
    }
}
