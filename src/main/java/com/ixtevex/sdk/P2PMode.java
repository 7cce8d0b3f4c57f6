/*
 * P2P transport choices, passed as the mode argument when creating an SDK context.
 */
package com.ixtevex.sdk;

public class P2PMode {

  public static final int P2P_MODE_UDP = 0;

  public static final int P2P_MODE_TCP = 1;

  public static final int P2P_MODE_AUTO = 2;
}
