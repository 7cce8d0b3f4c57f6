/*
 * Cloud answer that adds the secret key and the guest key, both as text, to HttpResult's error
 * fields.
 */
package com.cydara.entity;

/**
 * The owner's device keys.
 */
public class GetDevicePwdResult extends HttpResult {
    private String SecretKey;
    private String GuestKey;

    public String getSecretKey() {
        return SecretKey;
    }

    public String getGuestKey() {
        return GuestKey;
    }
}
