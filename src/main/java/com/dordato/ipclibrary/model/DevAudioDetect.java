package com.dordato.ipclibrary.model;

/**
 * Each schedule word uses 48 of its 64 bits: 24 hours times two.
 */
public class DevAudioDetect {
    public int enable;
    public int linkage;
    public int snapInterval;
    public int triggerInterval;
    public int sensitivity;
    /**
     * One word a weekday, one bit a half hour.
     */
    public long[] schedule = new long[7];
}
