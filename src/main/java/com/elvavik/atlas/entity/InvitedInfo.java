/*
 * Holds three String values for an invitation record, each behind plain accessors.
 */
package com.elvavik.atlas.entity;

public class InvitedInfo {

  private String rootmac;
  private String gwmac;
  private String no;// 1:主机  0:终端

  /**
   * Only the rootmac accessors lock on this instance; gwmac and no are read and written without
   * synchronization.
   */
  public synchronized String getRootmac() {
    return rootmac;
  }

  public synchronized void setRootmac(String rootmac) {
    this.rootmac = rootmac;
  }

  public String getNo() {
    return no;
  }

  public void setNo(String no) {
    this.no = no;
  }

  public String getGwmac() {
    return gwmac;
  }

  public void setGwmac(String gwmac) {
    this.gwmac = gwmac;
  }
}
