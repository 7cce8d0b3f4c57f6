/*
 * Holds whether an SD card is present, with its total and free space.
 */
package com.dordato.ipclibrary.model;

public class DevSDInfo {
    public boolean isExist;
    /**
     * Bytes.
     */
    public long totalSpace;
    /**
     * In bytes, like totalSpace.
     */
    public long freeSpace;
}
