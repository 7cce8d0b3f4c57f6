/*
 * Keeps a visitor's permission bits and the device's supported bits as two long masks, read and
 * changed by bit position using the indexes from Permission.
 */
package com.p2p.core.permission;

/**
 * 设备分享权限控制
 */
public class VisitorPermission {
    /**
     * 设备全权限
     */
    long permission;

    /**
     * 设备支持的部分权限
     * 1：支持；0：不支持
     * 从第3位开始数：
     * 对应的权限是
     * Permission.CONTROL_DEVICE_SHAKE_HEAD;
     * Permission.SPEAK;
     * Permission.CHECK_PLAYBACK;
     * Permission.SET_DEFENCE;
     * Permission.CONTROL_DEVICE_UNLOCK;
     * Permission.RECIEVE_DEVICE_MSG;
     */
    long supportPermission;

    /**
     * Bounds of the supported bit range, 3 to 8 inclusive.
     */
    public static final int START_PERMISSION_INDEX=3;
    public static final int END_PERMISSION_INDEX=8;

    public VisitorPermission(long permission, long supportPermission) {
        this.permission = permission;
        this.supportPermission = supportPermission;
    }

    public VisitorPermission(long permission) {
        // supportPermission stays 0, so isSupport returns false for every position.
        this.permission = permission;
    }

    /**
     * 获取权限项
     */
    public int getItemPermission(int itemNum) {
        // Returns bit itemNum as 0 or 1: permission 10 (binary 1010) with itemNum 3 gives 1.
        return (int) ((permission >> itemNum) & 1);
    }

    public boolean isSupport(int itemNum) {
        return ((supportPermission >> itemNum) & 1) == 1;
    }

    /**
     * 设置权限项
     *
     * @param itemNum     权限位序号
     * @param newItemPerm 1：开启；其他值：关闭
     */
    public void setItemPermission(int itemNum, int newItemPerm) {
        // Single-bit mask for the position, such as 8 for position 3.
        long item = (long) Math.pow(2, itemNum);
        if (newItemPerm == 1) {
            permission = permission | ((long) newItemPerm << itemNum);
        } else {
            // Clears the bit: permission 15 with itemNum 2 gives 15 & (Long.MAX_VALUE - 4) = 11.
            // Bit 63 is cleared as well, because Long.MAX_VALUE has it zero.
            permission = permission & (Long.MAX_VALUE-item);
        }
    }

    public long getPermission() {
        return permission;
    }

    public void setPermission(long permission) {
        this.permission = permission;
    }
}
