/*
 * Holds a WeChat user's openid and unionid, read only through getters.
 */
package com.cydara.entity;

public class WeChatInfo {
    private String openid;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
