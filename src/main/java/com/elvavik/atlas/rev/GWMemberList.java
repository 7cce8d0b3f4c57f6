/*
 * Adds to Result a List of GWMember entries in data; the setter keeps whatever list it is given,
 * including null.
 */
package com.elvavik.atlas.rev;

import com.elvavik.atlas.entity.GWMember;

import java.util.List;

public class GWMemberList extends Result {
    private List<GWMember> data;

    public List<GWMember> getData() {
        return data;
    }

    public void setData(List<GWMember> data) {
        this.data = data;
    }
}
