/*
 * Holds a single WeChat access token, without HttpResult's error fields.
 */
package com.cydara.entity;

public class WXSubscribeAccessToken {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
