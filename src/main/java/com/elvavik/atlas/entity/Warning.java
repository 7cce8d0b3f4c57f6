/*
 * Holds the four string keys of one alarm: the gateway, the device, deviceno and typeno. Every
 * field has a setter, so a Warning can be built by hand as well as parsed from JSON.
 */
package com.elvavik.atlas.entity;

/**
 * An alarm that a gateway's device raised; unread until it is deleted.
 */
public class Warning {

    /**
     * deviceid and deviceno are separate fields; neither is derived from the other here.
     */
    private String deviceid;
    private String gwid;
    private String deviceno;
    private String typeno;

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getGwid() {
        return gwid;
    }

    public void setGwid(String gwid) {
        this.gwid = gwid;
    }

    public String getDeviceno() {
        return deviceno;
    }

    public void setDeviceno(String deviceno) {
        this.deviceno = deviceno;
    }

    public String getTypeno() {
        return typeno;
    }

    public void setTypeno(String typeno) {
        this.typeno = typeno;
    }
}
