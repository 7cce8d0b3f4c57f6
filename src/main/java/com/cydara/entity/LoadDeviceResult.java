/*
 * Cloud answer that adds the packed device list and a LastUpgradeFlag string to the error code and
 * text inherited from HttpResult.
 */
package com.cydara.entity;

/**
 * DeviceInfo lists devices as "ModifyTime|DeviceInfoVersion|GroupID|DeviceID|Permission|SecretKey|RemarkName|DropFlag,..." (DeviceInfoCastUtils.getDevices).
 */
public class LoadDeviceResult extends HttpResult {
    private String DeviceInfo;
    private String LastUpgradeFlag;

    public String getDeviceInfo() {
        return DeviceInfo;
    }

    public String getLastUpgradeFlag() {
        return LastUpgradeFlag;
    }
}
