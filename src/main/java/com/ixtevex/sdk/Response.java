package com.ixtevex.sdk;

/**
 * The answer body of sendCommand and doCGI, as the device sent it.
 */
public class Response {
  public String data;
}
