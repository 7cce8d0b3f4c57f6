/*
 * Adds to Result a single OrderNo object in data, with a plain getter and setter.
 */
package com.elvavik.atlas.rev;

import com.elvavik.atlas.entity.OrderNo;

public class OrderRev extends Result {

    private OrderNo data;

    public OrderNo getData() {
        return data;
    }

    public void setData(OrderNo data) {
        this.data = data;
    }
}
