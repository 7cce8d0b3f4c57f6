/*
 * Holds one camera's settings and connection details as a serializable bean, with comparison rules
 * for sorting camera lists. Most fields default to an empty string, the passwords to "0", online
 * state to 0 and defence state to 2; account, uid, cameraAccount and cameraId stay null until set.
 * The sort order puts higher online state first, then cameras with weak passwords, then ascending
 * numeric camera ID.
 */
package com.zendevo.entity;

import android.support.annotation.NonNull;

import com.zendevo.util.StringUtil;

import java.io.Serializable;

/**
 * 摄像机信息
 */
public class Camera implements Serializable,Comparable<Camera>{

    /**
     * 有线/无线网关设备MAC地址
     */
    private String gwmac = "";

    /**
     * 显示名称
     */
    private String name = "";

    public String getGwmac() {
        return gwmac;
    }

    public void setGwmac(String gwmac) {
        this.gwmac = gwmac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 用户名
     */
    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * 虚拟识别码
     */
    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 用户密码
     */
    private String password = "0";

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 主机MAC
     */
    private String hostMac = "";

    public String getHostMac() {
        return hostMac;
    }

    public void setHostMac(String hostMac) {
        this.hostMac = hostMac;
    }

    /**
     * 摄像机名称
     */
    private String cameraName = "";

    public String getCameraName() {
        return cameraName;
    }

    public String getCameraAccount() {
        return cameraAccount;
    }

    public void setCameraAccount(String cameraAccount) {
        this.cameraAccount = cameraAccount;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    private String cameraAccount;
    /**
     * 摄像机唯一ID
     */
    private String cameraId;

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    /**
     * 摄像机登陆密码
     */
    private String cameraPassword = "0";

    public String getCameraPassword() {
        return cameraPassword;
    }

    public void setCameraPassword(String cameraPassword) {
        this.cameraPassword = cameraPassword;
    }

    /**
     * 摄像机类型
     */
    private int cameraType;

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    /**
     * 用户访问密码
     */
    private String userPassword = "";

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    /**
     * 在线状态
     */
    private int onLineState = 0;

    public int getOnLineState() {
        return onLineState;
    }

    public void setOnLineState(int onLineState) {
        this.onLineState = onLineState;
    }
    /**
     * 防护状态
     */
    private int defenceState = 2;

    /**
     * The field starts at 2, and compareTo applies its weak-password ordering only to values below
     * 2, so a camera still at the default never gets that priority.
     */
    public int getDefenceState() {
        return defenceState;
    }

    public void setDefenceState(int defenceState) {
        this.defenceState = defenceState;
    }

    /**
     * 是否点击获取了防护状态
     */
    private boolean isClickGetDefenceState = false;

    public boolean getIsClickGetDefenceState() {
        return isClickGetDefenceState;
    }

    public void setIsClickGetDefenceState(boolean isClickGetDefenceState) {
        this.isClickGetDefenceState = isClickGetDefenceState;
    }

    /**
     * Orders cameras by online state (descending), then by weak-password status, then by numeric
     * camera ID (ascending). A negative result places this camera first.
     */
    @Override
    public int compareTo(@NonNull Camera o) {
        // Higher online state sorts first. With this at 1 and o at 0, the code returns -1, so this
        // comes first.
        if (o.onLineState > this.onLineState)
            return 1;
        else if (o.onLineState < this.onLineState)
            return -1;
        else {
            // Both defence states are below 2. If only one password is weak, the order comes from
            // StringUtil.getPassWordStatus. If both or neither are weak, the comparison falls
            // through to the camera ID.
            if (o.getDefenceState()<2 && this.getDefenceState() < 2) {
                if (StringUtil.isWeakPassword(this.userPassword) != StringUtil.isWeakPassword(o.userPassword))
                    return StringUtil.getPassWordStatus(this.userPassword) - StringUtil.getPassWordStatus(o.userPassword);
            }else {
                // At most one of the two has a defence state below 2. That camera goes first only
                // when its password is weak; otherwise the ID decides.
                if (o.getDefenceState() < 2 && StringUtil.isWeakPassword(o.userPassword))
                    return 1;
                else if (this.getDefenceState()<2 && StringUtil.isWeakPassword(this.userPassword))
                    return -1;
            }
            // Integer.parseInt throws NumberFormatException for a null or non-numeric cameraId, so
            // every camera being sorted needs a numeric ID. With this at "3" and o at "10", the
            // code returns -1 and this comes first.
            if (Integer.parseInt(o.getCameraId()) < Integer.parseInt(this.cameraId))
                return 1;
            else if (Integer.parseInt(o.getCameraId()) > Integer.parseInt(this.cameraId))
                return -1;
            else return 0;
        }
    }
}
