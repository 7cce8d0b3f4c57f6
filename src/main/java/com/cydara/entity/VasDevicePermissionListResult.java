/*
 * Cloud answer that adds no fields to HttpResult's error code and text.
 */
package com.cydara.entity;

public class VasDevicePermissionListResult extends HttpResult {
}
