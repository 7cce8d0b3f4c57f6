package com.cydara.entity;

/**
 * The device and permission that an invite code shares.
 */
public class GetSharedDeviceInfoResult extends HttpResult {
    private String DeviceID;
    /**
     * Kept as a String, not a number; compare it as text.
     */
    private String Permission;

    public String getDeviceID() {
        return DeviceID;
    }

    public String getPermission() {
        return Permission;
    }
}
