package com.ixtevex.sdk;

/**
 * One page of records: totalCnt in the whole query, curCnt in recordInfo (the files to play).
 */
public class PlaybackRecordListArgsType2 extends PlaybackRecordListArgs {
  /**
   * The count for the whole query, which can be more than this page holds.
   */
  public int totalCnt;
  public int curCnt;
  public String[] recordInfo;
}
