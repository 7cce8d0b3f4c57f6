/*
 * Cloud answer that adds a LastUpgradeFlag string to the common error fields.
 */
package com.cydara.entity;

public class OptionDeviceResult extends HttpResult {
    private String LastUpgradeFlag;

    public String getLastUpgradeFlag() {
        return LastUpgradeFlag;
    }
}
