/*
 * Adds to Result a data field holding a List whose elements are DeviceTypeList objects, stored and
 * returned by reference.
 */
package com.elvavik.atlas.rev;

import com.elvavik.atlas.entity.DeviceTypeList;

import java.util.List;

public class DeviceTypeRev extends Result {

    private List<DeviceTypeList> data;

    public List<DeviceTypeList> getData() {
        return data;
    }

    public void setData(List<DeviceTypeList> data) {
        this.data = data;
    }
}
