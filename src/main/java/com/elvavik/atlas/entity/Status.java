/*
 * Wraps a list of CmdData under one property, storing and returning the list reference as given.
 */
package com.elvavik.atlas.entity;

import java.util.List;

public class Status {
	private List<CmdData> status;

	public List<CmdData> getStatus() {
		return status;
	}

	public void setStatus(List<CmdData> status) {
		this.status = status;
	}
	
}
