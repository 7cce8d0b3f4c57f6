package com.dordato.ipclibrary.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ixtevex.sdk.IxteVexSdkJni;
import com.dordato.ipclibrary.model.IvyCamera;

import java.util.Arrays;

/**
 * The counterpart of AudioThread: the microphone, 8 kHz mono 16-bit PCM, sent to the device's
 * speaker. Open the talk first (IvyCamera.openTalk); startTalk must run before start().
 */
public class TalkThread extends Thread {

  private AudioRecord mAudioRecord;
  private volatile boolean isTalk = true;
  private int cameraHandle;

  final int sampleRateInHz = 8000;// 采样率
  /**
   * 640 bytes = 320 samples of 16-bit mono; 320 / 8000 Hz = 40 ms.
   */
  final int defalutBufSize = 640;// 默认缓冲区大小, 40 ms

  public TalkThread(IvyCamera device) {
    cameraHandle = device.getHandle();
  }

  public void startTalk() {
    int bufsize = AudioRecord.getMinBufferSize(sampleRateInHz,
      AudioFormat.CHANNEL_IN_MONO,
      AudioFormat.ENCODING_PCM_16BIT);
    // getMinBufferSize returns a negative error code for parameters the device can't record; the
    // fixed size is used then.
    if (bufsize <= 0) {
      bufsize = defalutBufSize;
    }
    // At least one 640-byte read, so each read in run() fits the recorder's buffer.
    mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
      sampleRateInHz, AudioFormat.CHANNEL_IN_MONO,
      AudioFormat.ENCODING_PCM_16BIT, Math.max(bufsize, defalutBufSize));
    mAudioRecord.startRecording();
  }

  /**
   * Ends the loop, waits for it, then releases the microphone.
   */
  public void stopTalk() {
    isTalk = false;
    // Loops because join() can be interrupted; the thread must have ended before the recorder is
    // stopped and released.
    while (isAlive()) {
      try {
        join();
      } catch (InterruptedException ignore) {
      }
    }
    try {
      if (mAudioRecord != null) {
        mAudioRecord.stop();
        mAudioRecord.release();
      }
    } catch (Exception ignore) {
    }
    mAudioRecord = null;
  }

  @Override
  public void run() {
    byte[] buf = new byte[defalutBufSize];
    while (isTalk) {
      // Blocks until the buffer fills, so isTalk is seen only between reads and stopTalk may wait
      // up to one read plus one send.
      int len = mAudioRecord.read(buf, 0, buf.length);
      if (len < 0) {
        // The microphone failed or was taken away.
        break;
      }
      // Zero bytes read sends nothing; only the bytes read are copied out.
      if (len > 0) {
        // Blocks while the device's speaker buffer is full, which paces the loop.
        IxteVexSdkJni.sendTalkData(cameraHandle, Arrays.copyOf(buf, len), 0, 30 * 1000);
      }
    }
  }
}
