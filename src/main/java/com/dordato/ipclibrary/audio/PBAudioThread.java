package com.dordato.ipclibrary.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.ixtevex.sdk.FrameData;
import com.ixtevex.sdk.IxteVexInteger;
import com.ixtevex.sdk.IxteVexSdkJni;

public class PBAudioThread extends Thread {

  private volatile AudioTrack mAudioTrack;
  private final int sampleRateInHz = 8000;// 采样率
  private final int defalutBufSize = 960;// 默认缓冲区大小
  public volatile boolean isPlayAudio = true;
  private int cameraHandle = 0;
  private int initTries = 0;

  /**
   * This field is static, so muting affects every playback audio thread at once. Frames are still
   * fetched and then dropped while muted.
   */
  public static boolean isMute = false;

  public PBAudioThread(int handle) {
    this.cameraHandle = handle;
  }

  public void init() {
    int bufsize = AudioTrack.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
    if (bufsize == AudioTrack.ERROR || bufsize == 0) {
      bufsize = defalutBufSize;
    }
    mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                                 bufsize, AudioTrack.MODE_STREAM);

    // 初始化失败时重新创建
    if (mAudioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
      // Releases the failed track and retries with the same arguments, 3 tries in all. play runs
      // only on the call that succeeded; after the last failure the released track stays.
      mAudioTrack.release();
      if (++initTries < 3) {
        init();
      }
      return;
    }
    mAudioTrack.play();
  }

  @Override
  public void run() {
    while (isPlayAudio) {
      // init must run before start(), because mAudioTrack is read on every pass. StopRun ends the
      // loop. StopRun may clear mAudioTrack from another thread at any time: each pass uses the
      // track it read.
      AudioTrack track = mAudioTrack;
      if (track == null) {
        break;
      }
      if (track.getPlayState() != AudioTrack.PLAYSTATE_PAUSED) {
        FrameData frameData = new FrameData();
        // The state starts at -1 here. The return code is not checked, and only null data skips
        // the write.
        IxteVexInteger state = new IxteVexInteger(-1);

        IxteVexSdkJni.getPlaybackRawStreamData(cameraHandle, 1, frameData, state, 0);
        if (frameData.data != null && isMute == false) {
          track.write(frameData.data, 0, frameData.dataLen);
        }
      }
    }
    super.run();
  }

  public void PausePlay() {
    if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
      mAudioTrack.pause();
    }

  }

  public void ResumePlay() {
    if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
      mAudioTrack.play();
    }
  }

  public void StopRun() {
    try {
      if (mAudioTrack != null) {
        if (mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
          if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
            mAudioTrack.stop();
          }
        }
        mAudioTrack.release();
      }
    } catch (Exception ignore) {
    }
    // Cleared outside the try, so later calls see null even if stop or release threw.
    mAudioTrack = null;
    isPlayAudio = false;
  }
}
