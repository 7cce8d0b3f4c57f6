/*
 * A LAN device known only by uid, filled by SDKManager.discoveryDeviceInWLAN.
 */
package com.dordato.ipclibrary.model;

public class DiscoveryDev {
    public String uid;
}
