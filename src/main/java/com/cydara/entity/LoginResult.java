package com.cydara.entity;

/**
 * Login answer: the user and session ids and the two P2P verify codes, all decimal ints.
 */
public class LoginResult extends HttpResult {
    /**
     * All four are Strings; Integer.parseInt throws if one is null or empty.
     */
    private String UserID;
    private String SessionID;
    private String P2PVerifyCode1;
    private String P2PVerifyCode2;

    public String getUserID() {
        return UserID;
    }

    public String getSessionID() {
        return SessionID;
    }

    public String getP2PVerifyCode1() {
        return P2PVerifyCode1;
    }

    public String getP2PVerifyCode2() {
        return P2PVerifyCode2;
    }
}
