// Stand-in for jwkj's LocalDevice (com.jwkj.device.entity, not served by any registry): written from its callers.
package com.jwkj.device.entity;

/** A device found on the local network; flag 2 means it has a name. */
public class LocalDevice {

    private int flag;
    private String name;
    private String id;
    private String ip;

    public int getFlag() {
        return flag;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getIP() {
        return ip;
    }
}
