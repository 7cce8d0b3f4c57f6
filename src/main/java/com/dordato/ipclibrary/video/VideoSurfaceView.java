/*
 * Shows one camera's live stream on a SurfaceView. openVideo logs in and opens the stream on a
 * Global.es worker, then starts a DrawThread. That thread polls the SDK for decoded frames, copies
 * each into the shared bitmap mBit and draws it stretched to the view. closeVideo and
 * surfaceDestroyed stop and join that thread before anything else. mBit is guarded by this view's
 * monitor, because the draw thread writes it while snap copies it on the caller's thread.
 * openVideo sets cameraHandle and streamType and closeVideo reuses them, so a closeVideo before a
 * successful open passes handle 0.
 */
package com.dordato.ipclibrary.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixtevex.sdk.FrameData;
import com.ixtevex.sdk.IxteVexInteger;
import com.ixtevex.sdk.IxteVexSdkJni;
import com.ixtevex.sdk.OpenVideoArgs;
import com.dordato.ipclibrary.common.Global;
import com.dordato.ipclibrary.common.Logs;
import com.dordato.ipclibrary.model.IvyCamera;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * 实时视频播放
 * Live video of one camera, in the camera's stream type (IvyCamera.setStreamType). Frames come
 * decoded (ARGB_8888) from the SDK and are drawn scaled to the view. Listener callbacks arrive on
 * the Global.es thread, like PBVideoSurfaceView's.
 */
public class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "VideoSurfaceView";
    /**
     * Pixel format asked of getStreamData: 2 = ARGB_8888.
     */
    private static final int FORMAT_ARGB = 2;
    private SurfaceHolder sfh;
    /**
     * Volatile, so the draw thread sees stopDraw's false without taking the lock.
     */
    private volatile boolean isDraw = false;
    /**
     * Stays 0 until openVideo's login succeeds.
     */
    private int cameraHandle = 0;
    private int streamType = 0;
    /**
     * Latest frame, reallocated only when the frame size changes; it is read and written under
     * this view's lock.
     */
    private Bitmap mBit;
    private Rect dst = new Rect();
    /**
     * The SDK fills this on each getStreamData call; getCurrFlowValue reads it without locking,
     * and it starts at 0.
     */
    private IxteVexInteger flowValue = new IxteVexInteger(0);
    /**
     * Non-null while a draw thread runs; startDraw and stopDraw swap it under the lock.
     */
    private DrawThread drawThread;
    private IVideoListener videoListener;

    public VideoSurfaceView(Context context) {
        super(context);
        initSurfaceView();
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurfaceView();
    }

    public VideoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSurfaceView();
    }

    /**
     * All three constructors register the view for surface callbacks, so that surfaceDestroyed can
     * stop drawing.
     */
    private void initSurfaceView() {
        sfh = getHolder();
        sfh.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only drawing stops here; the stream stays open until closeVideo.
        stopDraw();
    }

    /**
     * 打开视频: logs in if needed, opens the stream and starts drawing.
     */
    public void openVideo(final IvyCamera camera, final IVideoListener videoListener) {
        // Stored before the worker starts, so that closeVideo and snap reach the same listener.
        this.videoListener = videoListener;
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int result = camera.login();
                // A nonzero login result skips opening and goes straight to openVideoFail as the
                // error code.
                if (result == 0) {
                    cameraHandle = camera.getHandle();
                    streamType = camera.getStreamType();
                    Logs.d(TAG, "openVideo start.handle=" + cameraHandle + ",streamType=" + streamType);
                    // Opens with default OpenVideoArgs and the camera's stream type; closeVideo
                    // reuses the streamType saved above.
                    result = IxteVexSdkJni.openVideo(cameraHandle, new OpenVideoArgs(), streamType, 0);
                    Logs.d(TAG, "openVideo end.handle=" + cameraHandle + ",result=" + result);
                }
                // Here result is either the failed login code or openVideo's code, so both kinds
                // of failure reach openVideoFail through one branch.
                if (result == 0) {
                    startDraw();
                    if (videoListener != null) {
                        videoListener.openVideoSucc();
                    }
                } else if (videoListener != null) {
                    videoListener.openVideoFail(result);
                }
            }
        });
    }

    /**
     * 关闭视频. Stops drawing and closes the stream before it returns, so an openVideo right after
     * it starts afresh.
     */
    public void closeVideo() {
        // The draw thread is stopped and joined first, so no getStreamData call is still running
        // while the stream closes.
        stopDraw();
        int result = IxteVexSdkJni.closeVideo(cameraHandle, streamType, 0);
        Logs.d(TAG, "closeVideo.handle=" + cameraHandle + ",result=" + result);
        // These callbacks run on the caller's thread, unlike openVideo's, which run on a Global.es
        // worker.
        if (videoListener != null) {
            if (result == 0) {
                videoListener.closeVideoSucc();
            } else {
                videoListener.closeVideoFail(result);
            }
        }
    }

    /**
     * The last frame, or null before the first one. With toListener the frame also goes to
     * snapFinished as a JPEG.
     */
    public Bitmap snap(boolean toListener) {
        Bitmap bitmap;
        synchronized (this) {
            // The copy is taken under the lock so that a new frame cannot replace mBit midway;
            // passing false makes the copy immutable.
            bitmap = mBit == null ? null : mBit.copy(Bitmap.Config.ARGB_8888, false);
        }
        if (toListener && bitmap != null && videoListener != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG quality 90 of 100; compression runs on the caller's thread.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            videoListener.snapFinished(out.toByteArray());
        }
        return bitmap;
    }

    /**
     * Bytes a second that the stream delivers now.
     */
    public int getCurrFlowValue() {
        return flowValue.intValue();
    }

    /**
     * Shares its lock with stopDraw's block, so a start and a stop cannot both change drawThread
     * at once.
     */
    private synchronized void startDraw() {
        isDraw = true;
        // A second openVideo while drawing reuses the running thread instead of starting another
        // one.
        if (drawThread == null) {
            drawThread = new DrawThread();
            drawThread.start();
        }
    }

    /**
     * Clears the flag and takes the thread under the lock, but joins outside it. drawFrame needs
     * the same lock, so a join inside it would deadlock.
     */
    private void stopDraw() {
        Thread thread;
        synchronized (this) {
            isDraw = false;
            thread = drawThread;
            drawThread = null;
        }
        while (thread != null && thread.isAlive()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                // An interrupt only retries the join; the loop ends once the thread is dead.
                continue;
            }
        }
    }

    private void drawFrame(FrameData frameData, boolean first) {
        synchronized (this) {
            // For example, a switch from 1280x720 frames to 640x360 frames allocates a new bitmap
            // once; frames of equal size reuse it.
            if (mBit == null || mBit.getWidth() != frameData.video_w || mBit.getHeight() != frameData.video_h) {
                mBit = Bitmap.createBitmap(frameData.video_w, frameData.video_h, Bitmap.Config.ARGB_8888);
            }
            // Copies width*height*4 bytes, 4 bytes per ARGB pixel; a 640x360 frame takes 921600
            // bytes.
            mBit.copyPixelsFromBuffer(ByteBuffer.wrap(frameData.data, 0, frameData.video_w * frameData.video_h * 4));
        }
        if (first && videoListener != null) {
            // Passes the raw pixel array exactly as the SDK filled it.
            videoListener.firstFrameDone(frameData.data);
        }
        // lockCanvas gives null while the surface is not ready; the frame is then only kept for
        // snap.
        Canvas canvas = sfh.lockCanvas();
        if (canvas != null) {
            try {
                // The destination is the whole view, so the frame stretches to fit regardless of
                // aspect ratio.
                dst.set(0, 0, getWidth(), getHeight());
                synchronized (this) {
                    canvas.drawBitmap(mBit, null, dst, null);
                }
            } finally {
                // In finally, so the canvas is unlocked and posted even if drawing throws.
                sfh.unlockCanvasAndPost(canvas);
            }
        }
    }

    private class DrawThread extends Thread {
        @Override
        public void run() {
            // One FrameData is reused for every frame; drawFrame copies the pixels out before the
            // next call refills it.
            FrameData frameData = new FrameData();
            boolean first = true;
            // Checked once per pass, so stopDraw's false ends the loop after the current frame or
            // pause.
            while (isDraw) {
                // Only a 0 result with a non-empty buffer counts as a frame; anything else leads
                // to the pause below.
                if (0 == IxteVexSdkJni.getStreamData(cameraHandle, 0, frameData, flowValue, FORMAT_ARGB, 0)
                        && frameData.dataLen > 0 && frameData.data != null) {
                    drawFrame(frameData, first);
                    // first turns false after the first drawn frame, so firstFrameDone fires once
                    // per draw thread.
                    first = false;
                } else {
                    // No new frame yet.
                    try {
                        // A 15 ms pause between empty polls keeps the loop from spinning.
                        Thread.sleep(15);
                    } catch (InterruptedException ignore) {
                    }
                }
            }
        }
    }
}
