/*
 * Adds to Result a List of GWList entries held in data, with a plain getter and setter.
 */
package com.elvavik.atlas.rev;

import com.elvavik.atlas.entity.GWList;

import java.util.List;

public class GWListRev extends Result {
	private List<GWList> data;

	public List<GWList> getData() {
		return data;
	}

	public void setData(List<GWList> data) {
		this.data = data;
	}
}
