/*
 * Opens a camera as the app does and checks its live video, listening, talking, recording, SD card
 * listing and playback, plus the sound threads without audio output. What the phone plays is
 * caught by a ShadowAudioTrack listener into played, and heard scans those bytes for a run of
 * 16-bit samples. What the phone records comes from a ShadowAudioRecord source. Waits use latches,
 * Reply values and waitFor, which polls for up to five seconds. Audio and talk are opened on the
 * camera before the threads that use them start, and the audio thread is stopped only after it has
 * been joined.
 */
package com.dordato.ipclibrary.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.os.Parcel;

import com.dordato.ipclibrary.audio.AudioThread;
import com.dordato.ipclibrary.audio.PBAudioThread;
import com.dordato.ipclibrary.audio.TalkThread;
import com.dordato.ipclibrary.video.IPBVideoListener;
import com.dordato.ipclibrary.video.IVideoListener;
import com.dordato.ipclibrary.video.PBVideoSurfaceView;
import com.dordato.ipclibrary.video.VideoSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Live video, listen, talk, record and SD playback of a stand-in camera, joined as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class IvyCameraStreamsTest {
    /**
     * Written by the audio listener and read by the test, so both sides lock on the stream itself.
     */
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms and fails once five seconds have passed.
        long until = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > until) {
                fail("waited for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Collects what AudioTracks play. */
    private void listen() {
        // Called before any audio starts, so no early bytes are missed.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            synchronized (played) {
                played.write(data, 0, data.length);
            }
        });
    }

    /** True once the phone has played these 16-bit samples in a row. */
    private boolean heard(int... samples) {
        byte[] b;
        synchronized (played) {
            b = played.toByteArray();
        }
        // Candidate runs start only at even offsets, and i + 2 * samples.length <= b.length keeps
        // the whole run inside the buffer.
        for (int i = 0; i + 2 * samples.length <= b.length; i += 2) {
            int k = 0;
            // Samples are little-endian: the low byte is masked to 0..255 and the signed high byte
            // is shifted, so negatives match; bytes 0x90 and 0xE8 give 144 + (-24 << 8) = -6000.
            while (k < samples.length && ((b[i + 2 * k] & 0xFF) | b[i + 2 * k + 1] << 8) == samples[k]) {
                k++;
            }
            if (k == samples.length) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void liveVideoListenTalkAndRecord() throws Exception {
        IvyCamera camera = new IvyCamera(IvyCameraTest.FRONT_DOOR, "admin", "atlas123");
        VideoSurfaceView video = new VideoSurfaceView(RuntimeEnvironment.getApplication());
        CountDownLatch opened = new CountDownLatch(1);
        video.openVideo(camera, new IVideoListener() {
            public void openVideoSucc() {
                opened.countDown();
            }

            public void openVideoFail(int errcode) {
            }

            public void closeVideoSucc() {
            }

            public void closeVideoFail(int errcode) {
            }

            public void snapFinished(byte[] b) {
            }

            public void firstFrameDone(byte[] b) {
            }
        });
        // The callback comes from another thread; the latch lets the test wait for it with a
        // five-second limit.
        assertTrue(opened.await(5, TimeUnit.SECONDS));
        // snap returns null until a frame has arrived, so the test waits before taking one.
        waitFor("a frame", () -> video.snap(false) != null);
        Bitmap frame = video.snap(false);
        assertEquals(640, frame.getWidth());
        // Pixels near the left and right ends of one row differ, so the frame is not one flat
        // colour.
        assertTrue("colour bars", frame.getPixel(10, 10) != frame.getPixel(630, 10));
        assertTrue(video.getCurrFlowValue() > 0);
        video.closeVideo();

        listen();
        Reply<Object> listen = new Reply<>();
        // openAudio comes first on the camera; the AudioThread started next plays what it
        // receives.
        camera.openAudio(listen);
        listen.value();
        AudioThread audio = new AudioThread(camera);
        audio.startAudio();
        audio.start();
        // 3200 bytes are 1600 16-bit samples of the camera's sound.
        waitFor("the camera's sound", () -> played.size() > 3200);

        // Every microphone sample becomes the bytes 0x34, 0x12, which heard reads as 0x1234; the
        // source fills the whole request and reports it full.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i + 1 < sizeInBytes; i += 2) {
                    audioData[offsetInBytes + i] = 0x34;
                    audioData[offsetInBytes + i + 1] = 0x12;
                }
                return sizeInBytes;
            }
        });
        Reply<Object> talk = new Reply<>();
        camera.openTalk(talk);
        talk.value();
        TalkThread talkThread = new TalkThread(camera);
        talkThread.startTalk();
        talkThread.start();
        // A run of 320 samples of 0x1234, 640 bytes, must come back through the camera to the
        // speaker.
        int[] talked = new int[320];
        Arrays.fill(talked, 0x1234);
        waitFor("the talk heard back", () -> heard(talked));
        talkThread.stopTalk();
        // Clearing isPlayAudio ends the thread's loop; stopAudio runs only after join has
        // returned.
        audio.isPlayAudio = false;
        audio.join();
        audio.stopAudio();

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Reply<Object> start = new Reply<>();
        camera.startRecord(file.getPath(), start);
        start.value();
        // The recording runs for 400 ms before it is stopped.
        Thread.sleep(400);
        Reply<Object> stop = new Reply<>();
        camera.stopRecord(stop);
        stop.value();
        // ISO_8859_1 maps each byte to one char, so string offsets equal byte offsets; chars 4 to
        // 8 hold the first box's type, ftyp.
        String mp4 = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertEquals("ftyp", mp4.substring(4, 8));
        // mdat, moov and avcC must each appear somewhere in the file.
        assertTrue(mp4.contains("mdat") && mp4.contains("moov") && mp4.contains("avcC"));
    }

    @Test
    public void listsAndPlaysTheSdCardsRecordings() throws Exception {
        IvyCamera camera = new IvyCamera(IvyCameraTest.FRONT_DOOR, "admin", "atlas123");
        // now is in seconds; the listing covers the day that ended 86400 seconds ago.
        int now = (int) (System.currentTimeMillis() / 1000);
        Reply<ArrayList<String>> list = new Reply<>();
        camera.getPBList(now - 2 * 86400, now - 86400, 2, list);
        ArrayList<String> files = list.value();
        // More than 10 names, so the listing must go past its first page.
        assertTrue("more than a page", files.size() > 10);
        assertTrue(files.get(0).length() > 25);

        listen();
        CountDownLatch opened = new CountDownLatch(1);
        CountDownLatch closed = new CountDownLatch(1);
        PBVideoSurfaceView view = new PBVideoSurfaceView(RuntimeEnvironment.getApplication());
        view.openPBVideo(camera, files.get(0), new IPBVideoListener() {
            public void onPlayStart() {
            }

            public void openPBVideoSucc() {
                opened.countDown();
            }

            public void openPBVideoFail(int errcode) {
            }

            public void pausePBVideoSucc() {
            }

            public void pausePBVideoFail(int errcode) {
            }

            public void resumePBVideoSucc() {
            }

            public void resumePBVideoFail(int errcode) {
            }

            public void closePBVideoSucc() {
                closed.countDown();
            }

            public void closePBVideoFail(int errcode) {
            }

            public void seekPBVideoSucc() {
            }

            public void seekPBVideoFail(int errcode) {
            }
        });
        assertTrue(opened.await(5, TimeUnit.SECONDS));
        // Under Robolectric the view's surface is null, so its video threads stop at once; the
        // recording's sound still plays.
        waitFor("the recording's sound", () -> heard(-6000, -3000, 0, 3000, 6000, 3000, 0, -3000));
        // leaving the screen destroys the surface before the playback is closed
        view.surfaceDestroyed(view.getHolder());
        // Closing after the surface is gone must still report closePBVideoSucc.
        view.closePBVideo();
        assertTrue("closed", closed.await(5, TimeUnit.SECONDS));
    }

    /** A phone whose audio output does not initialize. */
    @Implements(AudioTrack.class)
    public static class NoAudioOutput extends ShadowAudioTrack {
        /**
         * The parameters must match AudioTrack's native_setup for Robolectric to use this method;
         * it returns -20 instead of the success value 0.
         */
        @Implementation
        protected int native_setup(Object attributes, Object format, int[] sampleRate, int channelMask,
                int channelIndexMask, int audioFormat, int buffSizeInBytes, int mode, int[] sessionId,
                Parcel attributionSource, long nativeAudioTrack, boolean offload, int encapsulationMode,
                Object tunerConfiguration, String opPackageName) {
            return -20;
        }
    }

    @Test
    @Config(shadows = NoAudioOutput.class)
    public void withoutAudioOutputTheSoundThreadsGiveUp() {
        AudioThread audio = new AudioThread(new IvyCamera(IvyCameraTest.FRONT_DOOR, "admin", "atlas123"));
        audio.startAudio();
        audio.stopAudio();
        // PBAudioThread is initialised and stopped without ever being started as a thread.
        PBAudioThread playback = new PBAudioThread(0);
        playback.init();
        playback.StopRun();
    }
}
