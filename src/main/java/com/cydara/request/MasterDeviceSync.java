/*
 * Holds the data for one device sync on behalf of a master user: a guest key, the DeviceSync
 * entry, a custom ID, a MAC address and two enable passwords, all set through the constructors or
 * setters.
 */
package com.cydara.request;

import com.cydara.entity.DeviceSync;

public class MasterDeviceSync {

	private String guestKey;
	private DeviceSync deviceSync;
	private int customID;
	private String macAddr;
	private String guestEnablePwd;
	private String masterEnablePwd;

	public String getGuestEnablePwd() {
		return guestEnablePwd;
	}

	public void setGuestEnablePwd(String guestEnablePwd) {
		this.guestEnablePwd = guestEnablePwd;
	}

	public String getMasterEnablePwd() {
		return masterEnablePwd;
	}

	public void setMasterEnablePwd(String masterEnablePwd) {
		this.masterEnablePwd = masterEnablePwd;
	}

	public MasterDeviceSync(){}
	/**
	 * Delegates the first four fields to the four-argument constructor, then sets the two
	 * passwords.
	 */
	public MasterDeviceSync(String guestKey, DeviceSync deviceSync,
							int customID, String macAddr , String guestEnablePwd, String masterEnablePwd) {
		this(guestKey, deviceSync, customID, macAddr);
        this.guestEnablePwd = guestEnablePwd;
        this.masterEnablePwd = masterEnablePwd;
	}
	public MasterDeviceSync(String guestKey, DeviceSync deviceSync,
			int customID, String macAddr) {
		super();
		this.guestKey = guestKey;
		this.deviceSync = deviceSync;
		this.customID = customID;
		this.macAddr = macAddr;
	}
	public String getGuestKey() {
		return guestKey;
	}
	public void setGuestKey(String guestKey) {
		this.guestKey = guestKey;
	}
	public DeviceSync getDeviceSync() {
		return deviceSync;
	}
	public void setDeviceSync(DeviceSync deviceSync) {
		this.deviceSync = deviceSync;
	}
	public int getCustomID() {
		return customID;
	}
	public void setCustomID(int customID) {
		this.customID = customID;
	}
	public String getMacAddr() {
		return macAddr;
	}
	public void setMacAddr(String macAddr) {
		this.macAddr = macAddr;
	}
	/**
	 * Only guestKey and deviceSync are printed, so the ID, MAC and passwords stay out of logs. It
	 * throws NullPointerException when deviceSync is null, for example after the no-argument
	 * constructor.
	 */
	@Override
	public String toString() {
		return "MasterDeviceSync{" +
				"guestKey='" + guestKey + '\'' +
				", deviceSync=" + deviceSync.toString() +
				'}';
	}
}
