/*
 * Public holder for a device clock: date and time formats, daylight saving, NTP server, date and
 * time fields, time zone and time source.
 */
package com.dordato.ipclibrary.model;

public class DevSystemTime {
    public int dateFormat;
    public int timeFormat;
    public int dst;
    public int isDst;
    public String ntpServer;
    public int year;
    public int mon;
    public int day;
    public int hour;
    public int minute;
    public int sec;
    public int timeZone;
    public int timeSource;
}
