package com.ixtevex.sdk;

/**
 * One device found by discovery.
 */
public class DiscoveryNode {
  /**
   * The UID of the found device.
   */
  public String uid;
}
