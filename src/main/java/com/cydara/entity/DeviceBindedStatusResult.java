/*
 * Adds a bound-count value, kept as a string, to HttpResult.
 */
package com.cydara.entity;

public class DeviceBindedStatusResult extends HttpResult {
    private String BindedCount;

    public String getBindedCount() {
        return BindedCount;
    }

    public void setBindedCount(String bindedCount) {
        BindedCount = bindedCount;
    }

    @Override
    public String toString() {
        // Reads the inherited error code and message through their getters, and joins the pieces
        // with no comma between them.
        return "DeviceBindedStatusResult{" +
                "error_code='" + getError_code() + '\''+
                "error='" + getError() + '\''+
                "BindedCount='" + BindedCount + '\'' +
                '}';
    }
}
