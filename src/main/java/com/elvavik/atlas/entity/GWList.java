package com.elvavik.atlas.entity;

/**
 * Plain holder for one host. Flags and counts such as isHost, isonline and alarmnum are kept as
 * text, not numbers or booleans. They stay null until set, so compare them as strings.
 */
public class GWList {
	private String isonline;
	private String humidity;//湿度
	/**
	 * Compare as text: "0" marks the host and "1" an extension.
	 */
	private String isHost;//0：主机 1：分机
	private String gwmac;//主机MAC地址
	/**
	 * int field, so it reads 0 when never set, not null like the String fields.
	 */
	private int id;//主机图片序号
	private String devicename;//主机名称
	private String days;//设防天数
	private String temperature;//温度
	private String address; //所在地址
	
	private String lang;//语言
	/*
	摄氏度	℃	R0x009E
	令1位小数点	Hex	R0x00DC
	可延长1位小数点	Hex	R0x00DE
	第一位为0，有一位小数点；
	第一位为1，无小数点；

	国际	CC	R0x00A0
	*/

	
	//0:报警状态 1:撤防状态 2:未用1-8报警 
	private String devicestatus;
	/**
	 * Count kept as a String. Parse it before doing arithmetic.
	 */
	private String alarmnum;//未读报警信息数量
	/*
	无效数据	IV	R0x00B6
	设备正常状态	DR	R0x00B7
	设备低电	BE	R0x00B8
	设备欠压	BU	R0x00B9
	设备超压	BO	R0x00BA
	在线状态	OL	R0x00BB
	离线状态	OFF	R0x00BC
	清除	DLT	R0x00BD
	*/
	private String effectivedata;//是否有效 
	
	public String getLang() {
		return lang;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	public String getIsonline() {
		return isonline;
	}
	public void setIsonline(String isonline) {
		this.isonline = isonline;
	}
	public String getHumidity() {
		return humidity;
	}
	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}
	public String getIsHost() {
		return isHost;
	}
	public void setIsHost(String isHost) {
		this.isHost = isHost;
	}
	public String getGwmac() {
		return gwmac;
	}
	public void setGwmac(String gwmac) {
		this.gwmac = gwmac;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDevicename() {
		return devicename;
	}
	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}
	public String getDays() {
		return days;
	}
	public void setDays(String days) {
		this.days = days;
	}
	public String getTemperature() {
		return temperature;
	}
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDevicestatus() {
		return devicestatus;
	}
	public void setDevicestatus(String devicestatus) {
		this.devicestatus = devicestatus;
	}
	public String getAlarmnum() {
		return alarmnum;
	}
	public void setAlarmnum(String alarmnum) {
		this.alarmnum = alarmnum;
	}
	public String getEffectivedata() {
		return effectivedata;
	}
	public void setEffectivedata(String effectivedata) {
		this.effectivedata = effectivedata;
	}
}
