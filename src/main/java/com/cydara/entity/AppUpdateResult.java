/*
 * Has no members of its own and carries only what HttpResult declares.
 */
package com.cydara.entity;

public class AppUpdateResult extends HttpResult {
}
