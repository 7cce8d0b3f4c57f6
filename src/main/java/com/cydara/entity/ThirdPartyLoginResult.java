package com.cydara.entity;

/**
 * Third-party login answer; handled as a login.
 */
public class ThirdPartyLoginResult extends LoginResult {
}
