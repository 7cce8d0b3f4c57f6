/*
 * Extends PlaybackSeekArgs with a single public int field, seekTime, and nothing else.
 */
package com.ixtevex.sdk;

public class PlaybackSeekArgsType3 extends PlaybackSeekArgs {
  public int seekTime;
}
