package com.dordato.ipclibrary.model;

/**
 * Each schedule word uses 48 of its 64 bits: 24 hours times two.
 */
public class DevMotionDetect {
    public int enable;
    public int linkage;
    public int snapInterval;
    public int triggerInterval;
    public int moveAlarmEnable;
    public int pirAlarmEnable;
    public int sensitivity;
    /**
     * One word a weekday, one bit a half hour.
     */
    public long[] schedule = new long[7];
    /**
     * The area as 10 rows of 10 bits (HISI devices), or as rectangles (AMBA devices); the device
     * fills one of them.
     */
    public long[] areaHisi;
    /**
     * Either array may be null; read whichever the device filled.
     */
    public AreaInfo[] areaAmba;

    public static class AreaInfo {
        public int enable;
        public int x;
        public int y;
        public int width;
        public int height;
        public int sensitivity;
    }
}
