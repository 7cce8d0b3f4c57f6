/*
 * Request body with no getters or setters; the constructor sets all three fields, and they cannot
 * change afterwards.
 */
package com.cydara.entity;

/**
 * Body of a WeChat one-time subscribe message.
 */
public class WXSubscribePostReq {
    private String touser;
    private String template_id;
    private String title;

    public WXSubscribePostReq(String touser, String template_id, String title) {
        this.touser = touser;
        this.template_id = template_id;
        this.title = title;
    }
}
