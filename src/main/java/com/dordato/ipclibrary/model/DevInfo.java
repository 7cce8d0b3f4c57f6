/*
 * Public holder for a device's identity. It has integer type codes, plus product and device names,
 * firmware and hardware versions, serial number, uid and MAC as strings.
 */
package com.dordato.ipclibrary.model;

public class DevInfo {
    public int devType;
    public int platType;
    public int sensorType;
    public int wifiType;
    public int language;
    public int oemCode;
    public String productName;
    public String devName;
    public String firmwareVersion;
    public String hardwareVersion;
    public String serialNo;
    public String uid;
    public String mac;
}
