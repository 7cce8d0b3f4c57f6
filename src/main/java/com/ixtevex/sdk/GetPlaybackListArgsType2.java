package com.ixtevex.sdk;

/**
 * Query for the SD card's records: a page from startNo, times in the device's local seconds,
 * recordType 0 plan, 1 alarm, 2 all.
 */
public class GetPlaybackListArgsType2 extends GetPlaybackListArgs {
  /**
   * Where this page starts within the whole list of records.
   */
  public int startNo;
  public int startTime;
  public int endTime;
  public int recordType;
  public String recordPath;
}
