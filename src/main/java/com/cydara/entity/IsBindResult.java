/*
 * Adds a bind status and a guest key to HttpResult; the status is stored as a string and handed
 * out as an int.
 */
package com.cydara.entity;

public class IsBindResult extends HttpResult {

    String BindStatus;
    String GuestKey;


    /**
     * Swallows any parse failure, including a null BindStatus, and returns 0, so 0 also covers a
     * missing or malformed status.
     */
    public int getBindStatus() {
        int status = 0;
        try {
            status = Integer.parseInt(BindStatus);
        } catch (Exception e) {
        }
        return status;
    }

    public void setBindStatus(String bindStatus) {
        BindStatus = bindStatus;
    }

    public String getGuestKey() {
        return GuestKey;
    }

    public void setGuestKey(String guestKey) {
        GuestKey = guestKey;
    }

    @Override
    public String toString() {
        return "IsBindResult{" +
                super.toString() +
                "BindStatus='" + BindStatus + '\'' +
                ", GuestKey='" + GuestKey + '\'' +
                '}';
    }
}
