/*
 * Frame tags that tell live frames apart from the two kinds of playback frames.
 */
package com.ixtevex.sdk;

/**
 * 码流数据各码流标记(帧标识)，各个标记(或帧标识)代表此帧属何种码流
 */
public class FrameTag {
  public static final int LIVE_FRAME = 0x4556494C;
  public static final int PLAYBACK_FRAME = 0x4B424C50;
  public static final int PLAYBACK_E_FRAME = 0x46454250;
}
