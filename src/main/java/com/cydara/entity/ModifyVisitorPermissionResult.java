/*
 * Adds a permission value to HttpResult, kept and returned as a string; unlike
 * GuestListBean.getPermission, nothing here parses it.
 */
package com.cydara.entity;

public class ModifyVisitorPermissionResult extends HttpResult {
    String Permission;

    public String getPermission() {
        return Permission;
    }

    public void setPermission(String permission) {
        Permission = permission;
    }

    @Override
    public String toString() {
        return "ModifyVisitorPermissionResult{" +
                super.toString() +
                "Permission='" + Permission + '\'' +
                '}';
    }
}
