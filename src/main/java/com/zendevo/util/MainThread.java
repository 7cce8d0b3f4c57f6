package com.zendevo.util;

/**
 * Whether the camera list is on screen (set while ContactFrag is resumed).
 */
public class MainThread {

    /**
     * A plain static that is false until first set and shared by the whole process.
     */
    private static boolean isOpenThread;

    public static void setOpenThread(boolean open) {
        isOpenThread = open;
    }
}
