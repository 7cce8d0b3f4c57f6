/*
 * Adds an upgrade flag string to HttpResult. toString puts the parent's string form first, then
 * appends LastUpgradeFlag with no separating comma.
 */
package com.cydara.entity;

public class UpdateDevicePwdResult extends HttpResult{

    private String LastUpgradeFlag;

    public String getLastUpgradeFlag() {
        return LastUpgradeFlag;
    }

    public void setLastUpgradeFlag(String lastUpgradeFlag) {
        LastUpgradeFlag = lastUpgradeFlag;
    }

    @Override
    public String toString() {
        return "UpdateDevicePwdResult{" +
                super.toString()+
                "LastUpgradeFlag='" + LastUpgradeFlag + '\'' +
                '}';
    }
}
