/*
 * Holds login session data: an id, a lock password with its status, and an email, all Strings set
 * and read with no checks.
 */
package com.elvavik.atlas.entity;

public class Login {
	private String sid;//SID
	private String lockpassword;//加锁密码
	/**
	 * Kept as text beside lockpassword; nothing here ties the two values together.
	 */
	private String lockpasswordstatus;//加锁密码状态
	private String email;
	
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getLockpassword() {
		return lockpassword;
	}
	public void setLockpassword(String lockpassword) {
		this.lockpassword = lockpassword;
	}
	public String getLockpasswordstatus() {
		return lockpasswordstatus;
	}
	public void setLockpasswordstatus(String lockpasswordstatus) {
		this.lockpasswordstatus = lockpasswordstatus;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	
}
