/*
 * Plays a video file stored on a camera's card on this SurfaceView. The public methods post open,
 * close, pause, resume and seek commands to the SDK on Global.es, and each result goes to an
 * IPBVideoListener. A successful open calls startDraw, which starts either a MediaCodec hardware
 * decoding thread or a software thread that draws ARGB_8888 bitmaps, plus one audio thread. Those
 * threads poll the isDraw and isPause flags and cameraHandle, which the command methods set, and
 * they share frameData and mBit. stopDraw clears isDraw, joins every thread, then resets the
 * handle and listener. The hardware thread hands over to a new software thread when setup or
 * decoding fails.
 */
package com.dordato.ipclibrary.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixtevex.sdk.ClosePlaybackArgs;
import com.ixtevex.sdk.FrameData;
import com.ixtevex.sdk.IxteVexInteger;
import com.ixtevex.sdk.IxteVexSdkJni;
import com.ixtevex.sdk.OpenPlaybackArgsType3;
import com.ixtevex.sdk.PlaybackPauseArgsType1;
import com.ixtevex.sdk.PlaybackResumeArgsType1;
import com.ixtevex.sdk.PlaybackSeekArgsType3;
import com.dordato.ipclibrary.audio.PBAudioThread;
import com.dordato.ipclibrary.common.Global;
import com.dordato.ipclibrary.common.Logs;
import com.dordato.ipclibrary.model.IvyCamera;

import java.nio.ByteBuffer;

/**
 * SD卡视频播放
 */
public class PBVideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * The hardware thread switches to software decoding once errorCount rises above this, that is
     * on the 1001st consecutive poll that returns no output buffer.
     */
    private static final int INDEX_ILLEGATLITY_TIMES = 1000;//硬解码连续取不到输出帧的最大次数，超过后改为软解码
    private static final boolean LOG = false;
    private static final String TAG = "SDVideoSurfaceView";
    /**
     * enableMediaCodec returns false, and so forces software decoding, when Build.MODEL ends with
     * any entry or Build.MANUFACTURER equals one exactly, with case counted.
     */
    private String[] supportHardDecodeWeakMobile = {"HUAWEI P6-T00","samsung",
            "H60-L01","Coolpad 8675","smartisan","HM 2A"};
    /**
     * Loop condition of both decode threads; clearing it lets them exit so the joins in stopDraw
     * can return.
     */
    private boolean isDraw = false;//当前是否处于播放状态
    /**
     * While set, both decode threads skip fetching and sleep 300 ms per check.
     */
    private boolean isPause = false;//当前是否暂停
    /**
     * A value of 0 or less makes both decode threads idle in 15 ms steps.
     */
    private int cameraHandle = 0;
    private SurfaceHolder sfh;
    private Canvas mCanvas;
    private Bitmap mBit;
    /**
     * Reused frame buffer that the SDK fills on each fetch; the software thread sets it to null
     * after an exception, and the next loop recreates it.
     */
    private FrameData frameData = new FrameData();
    /**
     * Updated in surfaceChanged; calcImgSize copies these into dst, so they set the drawn area.
     */
    public int surfaceWidth = 0;
    public int surfaceHeight = 0;
    /**
     * Both rects are passed to drawBitmap: src spans the whole bitmap and dst spans the whole
     * surface.
     */
    private Rect src;
    private Rect dst;
    /**
     * Target milliseconds per software frame: a frame that took 12 ms to fetch and draw gets an 18
     * ms sleep, which caps output near 33 fps.
     */
    private int sleepTime = 30;
    private SoftDecodeThread softDecodeThread;
    private MediaCodecThread mediaCodecThread;
    private PBAudioThread mAudioThread;
    private IPBVideoListener videoListener;

    public PBVideoSurfaceView(Context context) {
        super(context);
        initSurfaceView();
    }

    public PBVideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurfaceView();
    }

    public PBVideoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSurfaceView();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // dst is rebuilt only when a bitmap already exists; otherwise the first bitmap's
        // calcImgSize call picks up these sizes.
        surfaceWidth = width;
        surfaceHeight = height;
        if (mBit != null) {
            calcImgSize(mBit.getWidth(), mBit.getHeight());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Runs on the UI thread and blocks until the decode and audio threads have ended. It does
        // not close the playback session on the device, so the handle and listener stay for
        // closePBVideo.
        int handle = cameraHandle;
        IPBVideoListener listener = videoListener;
        // stopDraw also recycles the bitmap and stops audio, so the next software frame has to
        // allocate a new bitmap.
        stopDraw();
        cameraHandle = handle;
        videoListener = listener;
    }

    /**
     * 打开SD卡视频
     */
    public void openPBVideo(IvyCamera ivyCamera, final String filePath, final IPBVideoListener videoListener) {
        // Both fields are set on the caller's thread before the task runs, and the task reads the
        // field rather than a copy, so a later open that changes the handle first would be the one
        // used.
        this.cameraHandle = ivyCamera.getHandle();
        this.videoListener = videoListener;
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                Logs.d(TAG, "openPlayback start.handle=" + cameraHandle);
                OpenPlaybackArgsType3 openPlaybackArgs = new OpenPlaybackArgsType3();
                openPlaybackArgs.filePath = filePath;
                // Waits up to 30,000 ms for the device; only a result of 0 counts as success.
                int result = IxteVexSdkJni.openPlayback(cameraHandle, openPlaybackArgs, 1000 * 30, 1);
                Logs.d(TAG, "openPlayback end.handle=" + cameraHandle + ",result=" + result);
                if (0 == result) {
                    // startDraw runs on the executor thread, and it creates only the threads that
                    // are absent, so a second successful open doesn't duplicate decoders.
                    startDraw();
                    if (videoListener != null) {
                        // Listener callbacks run on the executor thread, not on the UI thread.
                        videoListener.openPBVideoSucc();
                    }
                } else {
                    if (videoListener != null) {
                        videoListener.openPBVideoFail(result);
                    }
                }
            }
        });
    }

    /**
     * 关闭SD卡视频
     */
    public void closePBVideo() {
        Global.es.execute(new Runnable() {

            @Override
            public void run() {

                Logs.d(TAG, "closePlayback start.handle=" + cameraHandle);
                ClosePlaybackArgs closePlaybackArgs = new ClosePlaybackArgs();
                // Uses the same 30,000 ms timeout; local threads are stopped only if the device
                // reports 0.
                int result = IxteVexSdkJni.closePlayback(cameraHandle, closePlaybackArgs, 1000 * 30, 1);
                Logs.d(TAG, "closePlayback end.handle=" + cameraHandle + ",result=" + result);
                if (result == 0) {
                    // stopDraw清空了监听，需先保存
                    IPBVideoListener listener = videoListener;
                    // stopDraw joins the decode and audio threads, so this executor task blocks
                    // until they have ended.
                    stopDraw();
                    if (listener != null) {
                        listener.closePBVideoSucc();
                    }
                } else {
                    if (videoListener != null) {
                        videoListener.closePBVideoFail(result);
                    }
                }
            }
        });

    }

    /**
     * 本地视频暂停
     */
    public void pausePBVideo() {
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                Logs.d(TAG, "playbackPause start.handle=" + cameraHandle);
                PlaybackPauseArgsType1 playbackPauseArgsType1 = new PlaybackPauseArgsType1();
                // Local playback pauses only after the device accepts; on failure the threads keep
                // running.
                int result = IxteVexSdkJni.playbackPause(cameraHandle, playbackPauseArgsType1, 1000 * 30);
                Logs.d(TAG, "playbackPause end.handle=" + cameraHandle + ",result=" + result);
                if (0 == result) {
                    // pauseDraw sets isPause, which makes the decode threads idle, and pauses
                    // audio.
                    pauseDraw();
                    if (videoListener != null) {
                        videoListener.pausePBVideoSucc();
                    }
                } else {
                    if (videoListener != null) {
                        videoListener.pausePBVideoFail(result);
                    }
                }
            }
        });
    }

    /**
     * 本地视频播放
     */
    public void resumePBVideo() {
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                Logs.d(TAG, "playbackResume start.handle=" + cameraHandle);
                PlaybackResumeArgsType1 playbackResumeArgsType1 = new PlaybackResumeArgsType1();
                // resumeDraw runs only on success, so a failed resume leaves the decode threads
                // sleeping in their pause checks.
                int result = IxteVexSdkJni.playbackResume(cameraHandle, playbackResumeArgsType1, 1000 * 30);
                Logs.d(TAG, "playbackResume end.handle=" + cameraHandle + ",result=" + result);
                if (0 == result) {
                    resumeDraw();
                    if (videoListener != null) {
                        videoListener.resumePBVideoSucc();
                    }
                } else {
                    if (videoListener != null) {
                        videoListener.resumePBVideoFail(result);
                    }
                }
            }
        });
    }

    /**
     * 本地视频进度调整
     *
     * @param seekTime 跳转的时间
     */
    public void seekPBVideo(final int seekTime) {
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                Logs.d(TAG, "playbackSeek start.handle=" + cameraHandle);
                PlaybackSeekArgsType3 playbackSeekArgsType3 = new PlaybackSeekArgsType3();
                playbackSeekArgsType3.seekTime = seekTime;
                // Nothing local is reset on success; frames after the seek arrive through the same
                // stream fetch calls.
                int result = IxteVexSdkJni.playbackSeek(cameraHandle, playbackSeekArgsType3, 1000 * 30, 0);
                Logs.d(TAG, "playbackSeek end.handle=" + cameraHandle + ",result=" + result);
                if (0 == result) {
                    if (videoListener != null) {
                        videoListener.seekPBVideoSucc();
                    }
                } else {
                    if (videoListener != null) {
                        videoListener.seekPBVideoFail(result);
                    }
                }
            }
        });

    }

    /**
     * Gives the timestamp of the last fetched frame, or -1 while frameData is null, as it briefly
     * is after a software-decode exception.
     */
    private long getPTS() {

        if (frameData != null) {
            return frameData.pts;
        }

        return -1;
    }

    private void initSurfaceView() {
        // 获取Holder
        sfh = getHolder();
		/*
         * 设置surface的生命周期监听
		 */
        sfh.addCallback(this);
        // Only a placeholder; the software thread replaces mCanvas with the one that lockCanvas
        // returns.
        mCanvas = new Canvas();
        src = new Rect();
        dst = new Rect();
        // Before layout both are normally 0, so the real size first arrives through
        // surfaceChanged.
        surfaceWidth = getWidth();
        surfaceHeight = getHeight();
    }


    /**
     * 开始播放
     */
    private void startDraw() {
        isDraw = true;
        // Clears any pause left from an earlier session, so a fresh start begins playing.
        isPause = false;
        // The decoder choice is made once per start, though the hardware thread may still hand
        // over to software later.
        boolean enableMediaCodec = enableMediaCodec();
        if (enableMediaCodec) {
            if (mediaCodecThread == null) {
                // The Surface object is taken now and stored in the thread, which waits until it
                // is valid before configuring the decoder.
                mediaCodecThread = new MediaCodecThread(sfh.getSurface());
                mediaCodecThread.start();
            }
        } else {
            if (softDecodeThread == null) {
                softDecodeThread = new SoftDecodeThread();
                softDecodeThread.start();
            }
        }
        startAudio();
    }

    private void startAudio() {
        if (mAudioThread == null) {
            // The audio thread is bound to the handle current at start and is created only once
            // until stopAudio clears it.
            mAudioThread = new PBAudioThread(cameraHandle);
            mAudioThread.isPlayAudio = true;
            mAudioThread.init();
            mAudioThread.start();
        }
    }

    /**
     * 停止播放
     */
    private void stopDraw() {
        // Cleared first so that both decode loops exit and the joins below can finish.
        isDraw = false;
        if (mBit != null && !mBit.isRecycled()) {
            mBit.recycle();
        }
        mBit = null;
        if (softDecodeThread != null) {
            // Interrupts are swallowed and the join retried, so stopDraw only returns once the
            // thread has ended.
            while (true) {
                try {
                    softDecodeThread.join();
                    break;
                } catch (InterruptedException e) {
                    continue;
                }
            }
        }
        softDecodeThread = null;
        mCanvas = null;
        if (mediaCodecThread != null) {
            while (true) {
                try {
                    mediaCodecThread.join();
                    break;
                } catch (InterruptedException e) {
                    continue;
                }
            }
        }
        mediaCodecThread = null;
        stopAudio();
        // Both are cleared here, so callers that still need them must save them first, as
        // closePBVideo and surfaceDestroyed do.
        videoListener = null;
        cameraHandle = 0;
        Logs.e(TAG,"关闭解码器+++++++++++++++++++++++");
    }

    private void stopAudio() {
        if (mAudioThread != null) {
            // Clearing the flag lets the audio thread end; StopRun is called only after the join
            // has returned.
            mAudioThread.isPlayAudio = false;
            while (true) {
                try {
                    mAudioThread.join();
                    break;
                } catch (InterruptedException e) {
                    continue;
                }
            }
            mAudioThread.StopRun();
        }
        mAudioThread = null;
    }

    /**
     * 暂停播放
     */
    private void pauseDraw() {
        // The decode threads see the flag on their next pass and sleep; the audio thread is paused
        // separately.
        isPause = true;
        if (mAudioThread != null) {
            mAudioThread.PausePlay();
        }
    }

    /**
     * 继续播放
     */
    private void resumeDraw() {
        isPause = false;
        if (mAudioThread != null) {
            mAudioThread.ResumePlay();
        }
    }

    /**
     * 设置图像大小
     */
    private void calcImgSize(int w, int h) {
        // 置源区域
        src.left = 0;
        // The whole frame maps to the whole surface with no aspect correction: a 1280x720 frame on
        // a 1080x1920 surface is stretched to fill it.
        src.top = 0;
        src.right = w;
        src.bottom = h;
        // 目标
        dst.left = 0;
        dst.top = 0;
        dst.right = surfaceWidth;
        dst.bottom = surfaceHeight;
    }

    /**
     * 创建bitmap
     */
    private Bitmap createBitmap(int w, int h) {

        // Null is returned on OutOfMemoryError after requesting a GC; callers skip that frame and
        // try again on the next loop.
        Bitmap bitmap = null;

        try {
            // ARGB_8888 uses 4 bytes per pixel, so a 1920x1080 frame needs 8,294,400 bytes.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        } catch (OutOfMemoryError e) {
            System.gc();
            System.runFinalization();
        }

        return bitmap;
    }


    /**
     * 软解码播放播放线程
     **/
    private class SoftDecodeThread extends Thread {
        /**
         * Passed to every fetch call by this thread and kept across calls.
         */
        private IxteVexInteger flow_value = new IxteVexInteger(-1);


        /**
         * Time when the current fetch began; the frame pacing below measures from it.
         */
        private long lastTime = 0;


        @Override
        public void run() {

            Logs.d(TAG, "SoftDecodeThread thread start.");

            while (isDraw) {

                // The thread waits here, in 50 ms steps, until the surface exists again.
                if (!sfh.getSurface().isValid()) {
                    Logs.e(TAG, "surface is invalid.");
                    SystemClock.sleep(50);
                    continue;
                }

                if (cameraHandle <= 0) {
                    Logs.e(TAG, "cameraHandle is invalid. cameraHandle=" + cameraHandle);
                    SystemClock.sleep(15);
                    continue;
                }

                if (isPause) {
                    Logs.e(TAG, "PBVideo is paused.");
                    SystemClock.sleep(300);
                    continue;
                }
                if (frameData == null) {
                    frameData = new FrameData();
                }
                lastTime = System.currentTimeMillis();
                // A frame counts only when the call returns 0 and also delivers non-null data with
                // a positive length.
                if (0 == IxteVexSdkJni.getPlaybackStreamData(cameraHandle, 0, frameData, flow_value, 2,
                        0) && frameData.dataLen > 0 && frameData.data != null) {

                    // Any frame whose pts is 0 triggers onPlayStart, so this can fire more than
                    // once if such frames repeat.
                    if (frameData.pts == 0 && videoListener != null) {
                        videoListener.onPlayStart();
                    }

                    try {
                        // lockCanvas can return null; drawing is skipped then, and the finally
                        // block only logs.
                        mCanvas = sfh.lockCanvas();
                        // ByteBuffer.wrap shares the frame array, so copyPixelsFromBuffer reads
                        // the SDK data directly and needs at least width*height*4 bytes, or it
                        // throws into the catch below.
                        ByteBuffer buf = ByteBuffer.wrap(frameData.data);
                        if (buf.capacity() > 0) {

                            if (mBit == null) {

                                mBit = createBitmap(frameData.video_w, frameData.video_h);

                                if (mBit == null) {
                                    Logs.e(TAG, "bitmap init,bitmap is null.");
                                    // A continue inside the try still runs the finally block, so
                                    // the locked canvas is posted before the next loop.
                                    continue;
                                }
                                calcImgSize(mBit.getWidth(), mBit.getHeight());

                            }

                            //分辨率改变，需要重新申请内存
                            if (mBit.getWidth() != frameData.video_w
                                    || mBit.getHeight() != frameData.video_h) {

                                // The old bitmap is freed before a new one of the new size is
                                // made; src is then recomputed for the new size.
                                if (!mBit.isRecycled()) {
                                    mBit.recycle();
                                    mBit = null;
                                }

                                mBit = createBitmap(frameData.video_w, frameData.video_h);

                                if (mBit == null) {
                                    Logs.e(TAG, "resolution change,bitmap is null.");
                                    continue;
                                }

                                calcImgSize(mBit.getWidth(), mBit.getHeight());

                            }

                            if (mBit != null) {
                                mBit.copyPixelsFromBuffer(buf);
                                if (mCanvas != null) {
                                    mCanvas.drawBitmap(mBit, src, dst, null);
                                }
                                //调整帧率
                                int spendTime = (int) (System.currentTimeMillis() - lastTime);
                                // With a 30 ms target and 45 ms spent, no sleep happens and the
                                // next frame starts at once.
                                if (spendTime < sleepTime) {
                                    Thread.sleep(sleepTime - spendTime);
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Dropping frameData forces a fresh FrameData on the next loop, in case
                        // this one was left partly filled.
                        frameData = null;
                        e.printStackTrace();
                    } finally {

                        try {
                            if (mCanvas != null) {
                                // Unlocking in finally releases the canvas whether the frame drew,
                                // was skipped, or threw.
                                sfh.unlockCanvasAndPost(mCanvas);
                            } else {
                                Logs.e(TAG, "canvas is null.");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logs.e(TAG, "unlockCanvasAndPost exception.msg=" + e.getMessage());
                        }
                    }
                } else {
                    // No frame was ready; wait 15 ms before polling again.
                    SystemClock.sleep(15);
                }
            }

            Logs.d(TAG, "SoftDecodeThread thread end.");
        }
    }


    /**
     * 硬解码线程
     **/
    private class MediaCodecThread extends Thread {
        /**
         * Captured when the thread is built; the decoder renders its output straight to it.
         */
        private Surface surface;


        private MediaCodec decoder;

        private MediaCodecThread(Surface surface) {
            this.surface = surface;

        }

        @Override
        public void run() {
            Logs.d(TAG, "MediaCodecLowThread thread start.");

            // This wait also ends when isDraw is cleared, after which the decoder is still set up
            // and then stopped right after the main loop's first check.
            while (isDraw) {
                if (sfh.getSurface().isValid()) {
                    break;
                } else {
                    Logs.e(TAG, "surface is invalid.");
                    SystemClock.sleep(50);
                }
            }

            // With 0 µs both dequeue calls return at once, giving a negative index when no buffer
            // is free.
            final long kTimeOutUs = 0;//微秒

            // Fixed AVC format with a 1920x1080 size hint and a frame rate of 15.
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(
                    MediaFormat.MIMETYPE_VIDEO_AVC, 1920,
                    1080);

            try {

                decoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);//0 if unsure
                mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);


                // Passing the surface makes the decoder render frames itself; flags 0 configure it
                // as a decoder.
                decoder.configure(mediaFormat, surface, null, 0);
                decoder.start();
                Logs.d(TAG, "decoder start.");


            } catch (Throwable e) {
                Logs.e(TAG,
                        "硬解码初始化或配置时异常，改为软解码，Exception="
                                + e.getMessage());
                e.printStackTrace();
                if (decoder != null) {
                    decoder.stop();
                    decoder.release();
                }
                decoder = null;

                // On any setup failure the thread hands playback to a fresh software thread and
                // ends without entering the loop.
                frameData = new FrameData();
                softDecodeThread = new SoftDecodeThread();
                softDecodeThread.start();

                return;
            }
            // Legacy buffer array indexed by the input index from dequeueInputBuffer.
            ByteBuffer[] inputBuffers = decoder.getInputBuffers();

            int errorCount = 0;//连续取不到输出帧的次数
            boolean switchToSoft = false;
            while (true) {
                if (!isDraw) {
                    break;
                }

                if (cameraHandle <= 0) {
                    Logs.e(TAG, "cameraHandle is invalid. cameraHandle=" + cameraHandle);
                    SystemClock.sleep(15);
                    continue;
                }

                if (isPause) {
                    Logs.e(TAG, "PBVideo is paused.");
                    SystemClock.sleep(300);
                    continue;
                }

                try {
                    if (frameData == null) {
                        frameData = new FrameData();
                    }

                    // The raw-stream fetch happens only when an input buffer is free, so the
                    // decoder's buffers throttle the reads.
                    int inputIndex = decoder.dequeueInputBuffer(kTimeOutUs);

                    if (inputIndex >= 0) {
                        IxteVexInteger flow_value = new IxteVexInteger(0);
                        int result = IxteVexSdkJni.getPlaybackRawStreamData(cameraHandle, 0, frameData,
                                flow_value, 0);
                        // This continue skips the output poll for this iteration, so failed
                        // fetches do not count toward the error limit. The dequeued buffer goes
                        // back empty, so the decoder keeps all its input buffers.
                        if (result != 0 || frameData.dataLen <= 0 || frameData.data == null) {
                            decoder.queueInputBuffer(inputIndex, 0, 0, 0, 0);
                            SystemClock.sleep(15);
                            continue;
                        }

                        // As in the software path, a pts of 0 is treated as the start of playback.
                        if (frameData.pts == 0 && videoListener != null) {
                            videoListener.onPlayStart();
                        }
                        int sampleSize = frameData.dataLen;

                        ByteBuffer inputBuffer = inputBuffers[inputIndex];
                        inputBuffer.clear();
                        // A frame larger than the input buffer makes put throw, which reaches the
                        // Throwable handler and switches to software.
                        inputBuffer.put(frameData.data, 0, frameData.dataLen);

                        // A fixed 60 ms delay before each queued frame caps this path at roughly
                        // 16 frames per second.
                        Thread.sleep(60);

                        // kTimeOutUs, which is 0, is also passed as the presentation time for
                        // every frame.
                        decoder.queueInputBuffer(inputIndex, 0, sampleSize,
                                kTimeOutUs, 0);
                    }

                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    int outIndex = decoder.dequeueOutputBuffer(info, kTimeOutUs);

                    if (outIndex >= 0) {
                        // true renders the frame to the surface; any output resets the error
                        // count.
                        decoder.releaseOutputBuffer(outIndex, true);
                        errorCount = 0;
                    } else if (++errorCount > INDEX_ILLEGATLITY_TIMES) {
                        switchToSoft = true;
                        break;
                    }

                } catch (Throwable e) {
                    // A fault during decoding ends the loop and triggers the software handover
                    // after the decoder is released.
                    Logs.e(TAG, "硬解码数据播放异常，改为软解码，Throwable = " + e.getMessage());
                    switchToSoft = true;
                    break;
                }
            }//end while
            try {
                // The decoder is released before any fallback starts, and a failure while
                // releasing is only logged.
                decoder.stop();
                decoder.release();
                decoder = null;
            } catch (Throwable e) {
                Logs.e(TAG, "解码器释放时异常，Throwable = " + e.getMessage());
            }

            if (switchToSoft) {
                // The new thread is stored in the field so stopDraw can join it like one started
                // directly.
                softDecodeThread = new SoftDecodeThread();
                softDecodeThread.start();
            }

            Logs.d(TAG, "MediaCodecLowThread thread end.");
        }
    }

    /**
     * 判断是否使用硬解码
     */
    private boolean enableMediaCodec() {

        StringBuilder sb = new StringBuilder();
        sb.append("Android OS Version:");
        sb.append(Build.VERSION.SDK_INT);
        sb.append("\n");
        sb.append("Model:");
        sb.append(Build.MODEL);
        sb.append("\n");
        sb.append("Manufacturer:");
        sb.append(Build.MANUFACTURER);
        // Logs the SDK level, model and manufacturer that the matching below relies on.
        Logs.d(TAG, sb.toString());

        for (String str : supportHardDecodeWeakMobile) {
            // Suffix match on the model: any model name ending with an entry turns hardware
            // decoding off.
            if (Build.MODEL.endsWith(str)) {
                return false;
            }
            if (Build.MANUFACTURER.equals(str)) {
                return false;
            }
        }
        return true;
    }
}
