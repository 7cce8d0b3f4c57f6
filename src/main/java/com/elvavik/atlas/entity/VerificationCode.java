/*
 * Holds one verification code string, stored and returned without any format check.
 */
package com.elvavik.atlas.entity;

public class VerificationCode {
	private String verificationcode;

	public String getVerificationCode() {
		return verificationcode;
	}

	public void setVerificationCode(String verificationcode) {
		this.verificationcode = verificationcode;
	}
	
	
}
