package com.ixtevex.sdk;

/**
 * One frame that the native library fills: video as ARGB_8888 pixels (or an H.264 unit from the
 * raw calls), audio as 8 kHz mono 16-bit PCM. data may be longer than dataLen, pts is in ms.
 */
public class FrameData {
  public byte[] data;
  /**
   * Only the first dataLen bytes count. A whole ARGB_8888 frame takes 4 bytes a pixel, so 640 x
   * 480 gives 1,228,800; one second of the audio is 8000 x 2 = 16,000 bytes.
   */
  public int dataLen;
  public long pts;
  public int video_w;
  public int video_h;
}
