/*
 * Extends HttpResult with an upgrade flag, an int package flag and the owner account. The account
 * getter returns a placeholder when the account is missing.
 */
package com.cydara.entity;

import android.text.TextUtils;

public class DeviceBindMasterResult extends HttpResult {
    private String LastUpgradeFlag;//更新标识
    private int isPackage;//是否在套餐期内
    private String Account;//主人账号

    public String getLastUpgradeFlag() {
        return LastUpgradeFlag;
    }

    public void setLastUpgradeFlag(String lastUpgradeFlag) {
        LastUpgradeFlag = lastUpgradeFlag;
    }

    public int getIsPackage() {
        return isPackage;
    }

    public void setIsPackage(int isPackage) {
        this.isPackage = isPackage;
    }

    /**
     * Returns four asterisks when Account is null or empty, as judged by TextUtils.isEmpty, so
     * this getter never returns null or an empty string; toString still prints the raw field.
     */
    public String getAccount() {
        //强行加个星号显示
        if(TextUtils.isEmpty(Account)){
            return"****";
        }
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    @Override
    public String toString() {
        return "DeviceBindMasterResult{" +
                "LastUpgradeFlag='" + LastUpgradeFlag + '\'' +
                ", isPackage=" + isPackage +
                ", Account='" + Account + '\'' +
                '}';
    }
}
