/*
 * Plays a camera's live audio. startAudio builds and starts an 8 kHz mono 16-bit streaming
 * AudioTrack. Once the thread starts, run pulls raw audio frames from the native SDK by camera
 * handle and writes them to that track. pauseAudio and resumeAudio toggle the track, and the loop
 * skips fetching while it is paused. stopAudio releases the track and ends the loop. startAudio
 * must run before pauseAudio or resumeAudio, which read the track without a null check.
 */
package com.dordato.ipclibrary.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.ixtevex.sdk.FrameData;
import com.ixtevex.sdk.IxteVexInteger;
import com.ixtevex.sdk.IxteVexSdkJni;
import com.dordato.ipclibrary.model.IvyCamera;

public class AudioThread extends Thread {

  private volatile AudioTrack mAudioTrack;
  public volatile boolean isPlayAudio = true;
  private int cameraHandle;
  private int initTries = 0;

  final int sampleRateInHz = 8000;// 采样率
  final int defalutBufSize = 960;// 默认缓冲区大小

  public AudioThread(IvyCamera device) {
    cameraHandle = device.getHandle();
  }

  public void startAudio() {
    int bufsize = AudioTrack.getMinBufferSize(sampleRateInHz,
      AudioFormat.CHANNEL_OUT_MONO,
      AudioFormat.ENCODING_PCM_16BIT);
    // Falls back to 960 bytes when the platform reports an error or a zero size.
    if (bufsize == AudioTrack.ERROR || bufsize == 0) {
      bufsize = defalutBufSize;
    }
    mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
      sampleRateInHz, AudioFormat.CHANNEL_OUT_MONO,
      AudioFormat.ENCODING_PCM_16BIT, bufsize, AudioTrack.MODE_STREAM);

    // 初始化失败时重新创建
    if (mAudioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
      // Releases the failed track and retries with the same arguments, 3 tries in all. play runs
      // only on the call that succeeded; after the last failure the released track stays.
      mAudioTrack.release();
      if (++initTries < 3) {
        startAudio();
      }
      return;
    }

    mAudioTrack.play();
  }

  public void pauseAudio() {
    if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
      mAudioTrack.pause();
    }
  }

  public void resumeAudio() {
    if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
      mAudioTrack.play();
    }
  }

  public void stopAudio() {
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
    // Clearing the track and the flag together lets run exit on its next pass, whichever of the
    // two checks it reaches first.
    mAudioTrack = null;
    isPlayAudio = false;
  }

  @Override
  public void run() {
    while (isPlayAudio) {
      // stopAudio may clear mAudioTrack from another thread at any time: each pass uses the track it read
      AudioTrack track = mAudioTrack;
      if (track == null) {
        break;
      }
      if (track.getPlayState() != AudioTrack.PLAYSTATE_PAUSED) {
        FrameData frameData = new FrameData();
        IxteVexInteger state = new IxteVexInteger(0);
        int ret = IxteVexSdkJni.getRawStreamData(cameraHandle, 1, frameData, state, 0);
        // Only a 0 result with non-null data is written; any other result drops the frame, and the
        // loop asks again at once.
        if (ret == 0) {
          if (frameData.data != null) {
            track.write(frameData.data, 0, frameData.dataLen);
          }
        }
      }
    }

    super.run();
  }

}
