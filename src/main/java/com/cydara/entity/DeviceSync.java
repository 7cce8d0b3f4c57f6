/*
 * Holds eight String values of one device, with a getter and setter for each except DropFlag,
 * which can only be set. Every field stays null until set. The example client fills one in field
 * by field before adding a device, and reads the list the cloud returns.
 */
package com.cydara.entity;

/**
 * One device of the account's device list, as synchronised with the cloud.
 */
public class DeviceSync {
    private String ModifyTime;
    private String DeviceInfoVersion;
    private String GroupID;
    private String DeviceID;
    private String Permission;
    private String SecretKey;
    private String RemarkName;
    /**
     * DropFlag has a setter but no getter, so callers here can write it but never read it back.
     */
    private String DropFlag;

    public String getModifyTime() {
        return ModifyTime;
    }

    /**
     * ModifyTime is kept as a String. The example stores seconds since the epoch in it, as text.
     */
    public void setModifyTime(String modifyTime) {
        ModifyTime = modifyTime;
    }

    public String getDeviceInfoVersion() {
        return DeviceInfoVersion;
    }

    public void setDeviceInfoVersion(String deviceInfoVersion) {
        DeviceInfoVersion = deviceInfoVersion;
    }

    public String getGroupID() {
        return GroupID;
    }

    public void setGroupID(String groupID) {
        GroupID = groupID;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getPermission() {
        return Permission;
    }

    public void setPermission(String permission) {
        Permission = permission;
    }

    public String getSecretKey() {
        return SecretKey;
    }

    public void setSecretKey(String secretKey) {
        SecretKey = secretKey;
    }

    public String getRemarkName() {
        return RemarkName;
    }

    public void setRemarkName(String remarkName) {
        RemarkName = remarkName;
    }

    public void setDropFlag(String dropFlag) {
        DropFlag = dropFlag;
    }
}
