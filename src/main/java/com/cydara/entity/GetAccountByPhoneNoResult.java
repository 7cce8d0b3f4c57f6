package com.cydara.entity;

/**
 * Account found by phone number: its ID and the key that the password reset goes on with.
 */
public class GetAccountByPhoneNoResult extends HttpResult {
    /**
     * Private with no setter, so only reflection, as in JSON parsing, fills these.
     */
    private String ID;
    private String VKey;

    public String getID() {
        return ID;
    }

    public String getVKey() {
        return VKey;
    }
}
