/*
 * Serializable snapshot of one host's status readings, such as signal levels, power source and
 * charge, temperature, humidity, presence, hardware, arming weekdays, language and signal volume.
 * Every field is a String that its accessor stores and returns unchanged, so units and encodings
 * depend entirely on whoever sets them.
 */
package com.elvavik.atlas.entity;

import java.io.Serializable;

/**
 * Implementing Serializable lets whole instances pass through Java object serialization; every
 * field is a String, which is itself serializable.
 */
public class SingleGwStatus implements Serializable{
	private String GSM;//GSM信号
	private String wifi;//wifi信号
	private String source;//电源类型 网线/外部电源/锂电池 网线/常电/欠压
	private String power;//电池电量
	private String temp;//温度
	/*
	5级
	4级
	3级
	2级
	1级*/
	private String distributedstate;//分布式模式
	private String ishaveman;//有人没人 0：1：
	private String humidity;//湿度
	private String hardware;//硬件版本
	
	/**
	 * Held as a single String, so the encoding of several weekdays is left to the caller; nothing
	 * here parses the value or checks it against 0-6.
	 */
	private String weeks;//布防星期 0-6
	private String lang;//语言 
	
	private String signalsound;//信号音量		
	private String updatetime;//改变时间
	private String stopalarm;//对讲状态

	private String ejector;


	public String getEjector() {
		return ejector;
	}

	public void setEjector(String ejector) {
		this.ejector = ejector;
	}

	public String getLang() {
		return lang;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	public String getSignalsound() {
		return signalsound;
	}
	public void setSignalsound(String signalsound) {
		this.signalsound = signalsound;
	}
	public String getWifi() {
		return wifi;
	}
	public void setWifi(String wifi) {
		this.wifi = wifi;
	}
	public String getGSM() {
		return GSM;
	}
	/**
	 * The parameter name differs from the field only in case, so the bare assignment writes the
	 * GSM field without needing this.
	 */
	public void setGSM(String gSM) {
		GSM = gSM;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getPower() {
		return power;
	}
	public void setPower(String power) {
		this.power = power;
	}
	public String getTemp() {
		return temp;
	}
	public void setTemp(String temp) {
		this.temp = temp;
	}
	public String getDistributedstate() {
		return distributedstate;
	}
	public void setDistributedstate(String distributedstate) {
		this.distributedstate = distributedstate;
	}
	public String getIshaveman() {
		return ishaveman;
	}
	public void setIshaveman(String ishaveman) {
		this.ishaveman = ishaveman;
	}
	public String getHumidity() {
		return humidity;
	}
	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}
	public String getHardware() {
		return hardware;
	}
	public void setHardware(String hardware) {
		this.hardware = hardware;
	}

	public String getWeeks() {
		return weeks;
	}
	public void setWeeks(String weeks) {
		this.weeks = weeks;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getStopalarm() {
		return stopalarm;
	}
	public void setStopalarm(String stopalarm) {
		this.stopalarm = stopalarm;
	}

}
