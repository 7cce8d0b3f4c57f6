/*
 * Plain mutable holder for one device record: ten String fields, each behind a getter and setter
 * with no validation, conversion or default, so every field reads null until it is set. Counts and
 * times stay as text too, so any caller needing a number must parse it.
 */
package com.elvavik.atlas.entity;

public class Device {
	/**
	 * Kept separately from devicestatus so a previous value can sit beside the current one;
	 * nothing here copies one into the other.
	 */
	private String odevicestatus;//旧的设备状态
	private String deviceid;//设备MAC地址
	private String type;//防区序号
	private String name;//名称
	private String devicestatus;//报警时间
	private String devicealarmnum;//报警次数
	
	private String title;//防区英文名
	private String typeno;//类型
	private String sensorcode;//设备型号
	private String luishou;
	
	
	public String getOdevicestatus() {
		return odevicestatus;
	}
	public void setOdevicestatus(String odevicestatus) {
		this.odevicestatus = odevicestatus;
	}
	public String getDeviceid() {
		return deviceid;
	}
	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDevicestatus() {
		return devicestatus;
	}
	public void setDevicestatus(String devicestatus) {
		this.devicestatus = devicestatus;
	}
	public String getDevicealarmnum() {
		return devicealarmnum;
	}
	public void setDevicealarmnum(String devicealarmnum) {
		this.devicealarmnum = devicealarmnum;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTypeno() {
		return typeno;
	}
	public void setTypeno(String typeno) {
		this.typeno = typeno;
	}
	public String getSensorcode() {
		return sensorcode;
	}
	public void setSensorcode(String sensorcode) {
		this.sensorcode = sensorcode;
	}
	public String getLuishou() {
		return luishou;
	}
	public void setLuishou(String luishou) {
		this.luishou = luishou;
	}

}
