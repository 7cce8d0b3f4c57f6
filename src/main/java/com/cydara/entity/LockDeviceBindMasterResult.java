/*
 * Carries binding results on top of HttpResult: device ID, secret key, guest key, owner account
 * and a config string for ordinary users. Apart from the masked account getter, every accessor
 * passes its field through unchanged.
 */
package com.cydara.entity;

import android.text.TextUtils;

public class LockDeviceBindMasterResult extends HttpResult {
    private String DeviceID;
    private String SecretKey;  //密钥
    private String GuestKey;  //用户密钥
    private String Account;//主人账号
    private String config;  //普通用户配置


    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getSecretKey() {
        return SecretKey;
    }

    public void setSecretKey(String secretKey) {
        SecretKey = secretKey;
    }

    public String getGuestKey() {
        return GuestKey;
    }

    public void setGuestKey(String guestKey) {
        this.GuestKey = guestKey;
    }

    /**
     * Follows the same rule as DeviceBindMasterResult: a null or empty Account comes back as four
     * asterisks, never as null.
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

    /**
     * Prints SecretKey and GuestKey as stored and prints the raw Account, not the masked value
     * from getAccount; the inherited HttpResult fields are left out.
     */
    @Override
    public String toString() {
        return "LockDeviceBindMasterResult{" +
                "DeviceID='" + DeviceID + '\'' +
                ", SecretKey='" + SecretKey + '\'' +
                ", GuestKey='" + GuestKey + '\'' +
                ", Account='" + Account + '\'' +
                ", config='" + config + '\'' +
                '}';
    }
}
