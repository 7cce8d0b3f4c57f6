package com.zendevo.data;

/**
 * One alarm of a camera, kept for the user who received it: the camera's uid, the time in
 * milliseconds (as digits) and the path of the picture taken with it.
 */
public class AlarmRecord {
    public int id;
    public String deviceId;
    /**
     * Stored as INTEGER, read back through getString.
     */
    public String alarmTime;
    public String alarmPictruePath;
}
