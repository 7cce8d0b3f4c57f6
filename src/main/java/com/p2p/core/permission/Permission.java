/*
 * Names bit positions 0 to 8 in a visitor permission mask, where positions 3 to 8 are the items
 * VisitorPermission can mark as supported.
 */
package com.p2p.core.permission;

public class Permission {

    public static final int AUTHORITIES_MANAGMENT = 0;
    public static final int DEVICE_PERMISSION_MARK	=1;	// 标记权限
    public static final int GERNERRY_PERMISSION		=2;	// 全局权限
    public static final int CONTROL_DEVICE_SHAKE_HEAD=3;//音视频（如摇头）权限
    public static final int SPEAK					=4;	//对讲权限
    public static final int CHECK_PLAYBACK			=5;//回放权限
    public static final int SET_DEFENCE=6;//布撤防权限
    public static final int CONTROL_DEVICE_UNLOCK=7;//开关锁权限
    public static final int RECIEVE_DEVICE_MSG=8;//接收设备消息权限
}
