/*
 * Cloud answer that adds one invite code, as text, to the common error fields.
 */
package com.cydara.entity;

public class GetInviteCodeResult extends HttpResult {
    private String InviteCode;

    public String getInviteCode() {
        return InviteCode;
    }
}
