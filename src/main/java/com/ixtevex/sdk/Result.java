/*
 * Error codes returned by native SDK calls such as sendCommand. OK is 0, and codes 1 to 8, 13 and
 * 16 match the list documented for login.
 */
package com.ixtevex.sdk;

/**
 * 错误码
 */
public class Result {

  public static final int OK = 0;
  public static final int FAIL = 1;
  public static final int HANDLE_ERR = 2; // 句柄无效
  public static final int USR_OR_PWD_ERR = 3;
  public static final int ARGS_ERR = 4;
  public static final int APITIME_ERR = 5;
  public static final int DENY = 6;
  public static final int LOCKED = 7;
  public static final int MAX_USER = 8;
  public static final int TALK_OPENED_BY_OTHERS = 9;

  public static final int CANCEL_BY_USER = 10;
  public static final int TIMEOUT = 11;
  public static final int UNSUPPORT = 12;

  public static final int UNKNOWN = 13;
  public static final int OFFLINE = 14;

  /**
   * Code 15 is distinct from OK, so a check against OK alone treats it as an error.
   */
  public static final int OK_ON_RESET_STATE = 15;
  public static final int NO_PERMISSION = 16;
}
