/*
 * One Wi-Fi network that the device sees: its name, MAC, encryption flag and type, and signal
 * quality.
 */
package com.dordato.ipclibrary.model;

public class DevWiFiDetail {
    public String ssid;
    public String mac;
    public boolean encryption;
    /**
     * Signal quality, 0 to 100.
     */
    public int quality;
    public int encryType;
}
