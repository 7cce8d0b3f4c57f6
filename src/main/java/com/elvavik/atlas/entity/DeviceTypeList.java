/*
 * Mutable holder for one entry of a device-type listing: six String fields plus an int image
 * resource id, each behind a getter and setter that store and return values unchanged.
 */
package com.elvavik.atlas.entity;

public class DeviceTypeList {
	private String devicetype;//设备类型
	private String devicealarmnum;//报警次数
	private String devicestatus;//设备状态
	/**
	 * As a primitive this reads 0 until set, while the String fields read null.
	 */
	private int imgid;//图片资源
	private String deviceName;//设备名称
	private String deviceno;//防区序号
	private String gwid;//主机编号
	
	public String getDevicetype() {
		return devicetype;
	}
	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}
	public String getDevicealarmnum() {
		return devicealarmnum;
	}
	public void setDevicealarmnum(String devicealarmnum) {
		this.devicealarmnum = devicealarmnum;
	}
	public String getDevicestatus() {
		return devicestatus;
	}
	public void setDevicestatus(String devicestatus) {
		this.devicestatus = devicestatus;
	}
	public int getImgid() {
		return imgid;
	}
	public void setImgid(int imgid) {
		this.imgid = imgid;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getDeviceno() {
		return deviceno;
	}
	public void setDeviceno(String deviceno) {
		this.deviceno = deviceno;
	}
	public String getGwid() {
		return gwid;
	}
	public void setGwid(String gwid) {
		this.gwid = gwid;
	}

}
