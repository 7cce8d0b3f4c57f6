/*
 * Adds one string field, LastUpgradeFlag, to HttpResult with plain accessors; toString shows only
 * that field, not the inherited ones.
 */
package com.cydara.entity;

public class DevOfflinePushSetResult extends HttpResult{

    private String LastUpgradeFlag;

    public String getLastUpgradeFlag() {
        return LastUpgradeFlag;
    }

    public void setLastUpgradeFlag(String lastUpgradeFlag) {
        LastUpgradeFlag = lastUpgradeFlag;
    }

    @Override
    public String toString() {
        return "DevOfflinePushSetResult{" +
                "LastUpgradeFlag='" + LastUpgradeFlag + '\'' +
                '}';
    }
}
