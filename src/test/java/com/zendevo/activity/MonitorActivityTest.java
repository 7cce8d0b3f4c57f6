/*
 * Drives MonitorActivity against the camera with id UID, opened with a Camera extra in the same
 * way the camera list opens it. Only the password "atlas123" yields video. The checks run through
 * the running app: frames read with snap(), sound captured by Robolectric's audio shadows, threads
 * counted from the live thread set, and panning detected from where a colour bar ends in the
 * picture. Most waits go through waitFor, which polls a condition for up to 10 s and idles the
 * main looper between polls. standIn talks to the camera over its own IvyCamera connection. Tests
 * use it to set or read the camera's state directly, and leave() uses it to restore that state
 * after every test.
 */
package com.zendevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordato.ipclibrary.audio.AudioThread;
import com.dordato.ipclibrary.audio.TalkThread;
import com.dordato.ipclibrary.common.Global;
import com.dordato.ipclibrary.model.IvyCamera;
import com.dordato.ipclibrary.sdk.ISdkCallback;
import com.dordato.ipclibrary.video.VideoSurfaceView;
import com.elvavik.atlas.R;
import com.elvavik.atlas.Zksmart;
import com.zendevo.entity.Camera;
import com.zendevo.fragment.CruiseControlFrag;
import com.zendevo.fragment.PTZControlFrag;
import com.zendevo.fragment.PresetControlFrag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The live view of the stand-in camera, driven as the camera list opens it. */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {
    private static final String UID = "STANDIN0000000000000001A";
    private ActivityController<MonitorActivity> controller;
    private MonitorActivity activity;

    @Before
    public void grant() {
        // The permissions are granted up front, so opening the live view never stops at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void leave() throws InterruptedException {
        // The activity is destroyed here only if the test has not already destroyed it. An
        // activity that is merely finishing still gets destroyed, which ends its threads before
        // the camera is reset.
        if (activity != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // the camera as the other tests find it: centred, no mirror or flip, automatic night vision, HD
        standIn((c, r) -> c.ptzControl(1, r));
        standIn((c, r) -> c.setMirror(0, r));
        standIn((c, r) -> c.setFlip(0, r));
        standIn((c, r) -> c.setInfraredLed(0, 0, r));
        standIn((c, r) -> c.changeDefinition(0, r));
    }

    /**
     * The condition is checked before the first sleep, so if it already holds the method returns
     * without idling. Otherwise it sleeps 20 ms of real time and idles the main looper on each
     * round, which lets background threads and posted UI work both move forward.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long until = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > until) {
                fail("waited for " + what);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void open(String password) throws InterruptedException {
        Camera contact = new Camera();
        contact.setUid(UID);
        contact.setAccount("admin");
        contact.setPassword(password);
        // Snapshot and recording file names start with this gwmac value; the album test checks for
        // that.
        contact.setGwmac("ACCF23A00001");
        contact.setName("Front door");
        controller = Robolectric.buildActivity(MonitorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class).putExtra("contact", contact)).setup();
        activity = controller.get();
        // A wrong password returns as soon as the activity is built, so the caller can watch for
        // the error and the password dialog.
        if (password.equals("atlas123")) {
            waitFor("the first frame", () -> video().snap(false) != null);
        }
    }

    private VideoSurfaceView video() {
        return (VideoSurfaceView) activity.findViewById(R.id.videoview);
    }

    private <T extends Fragment> View page(Class<T> c) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return f.getView();
            }
        }
        // This fails with the fragment's class name if the activity holds no fragment of that
        // type.
        throw new AssertionError(c.getSimpleName());
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event has a single pointer, uses the same down time and event time, and carries no
        // meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static int icon(View v, int id) {
        // Robolectric's drawable shadow gives back the resource id the drawable was loaded from,
        // so icon state can be compared with R.drawable ids.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Where the first colour bar ends on the picture's top row: it follows the camera's pan. */
    private int edge() {
        // Callers use this only after the first frame has arrived, so snap returns a bitmap.
        Bitmap frame = video().snap(false);
        for (int x = 1; x < frame.getWidth(); x++) {
            // The scan runs along row 2 and returns the first x whose pixel differs from its left
            // neighbour. For example, if columns 0–79 share one colour and column 80 has another,
            // the result is 80. A single-colour row gives 0.
            if (frame.getPixel(x, 2) != frame.getPixel(x - 1, 2)) {
                return x;
            }
        }
        return 0;
    }

    private void waitForEdgeMove(int from) throws InterruptedException {
        waitFor("the camera to turn", () -> edge() != from);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static int[] standIn(java.util.function.BiConsumer<IvyCamera, ISdkCallback> call) throws InterruptedException {
        // The connection always uses the right password and closes once it has answered, which
        // keeps the activity's own connection separate.
        IvyCamera camera = new IvyCamera(UID, "admin", "atlas123");
        // This is a one-slot array so the callback, which may run on another thread, can hand its
        // answer back.
        Integer[][] got = new Integer[1][];
        call.accept(camera, new ISdkCallback() {
            public void onSuccess(Object v) {
                // An Integer[] answer is kept as it is, and any other success value becomes an
                // empty array. Callers that index [0] therefore expect a call that returns values.
                got[0] = v instanceof Integer[] ? (Integer[]) v : new Integer[0];
            }

            public void onError(int e) {
                // Error codes come back negated in a one-element array. For example, onError(3)
                // gives {-3}, so a real 0/1/2 reading can never be confused with an error.
                got[0] = new Integer[]{-e};
            }

            public void onLoginError(int e) {
                got[0] = new Integer[]{-e};
            }
        });
        waitFor("the camera's answer", () -> got[0] != null);
        camera.destroy();
        int[] v = new int[got[0].length];
        for (int i = 0; i < v.length; i++) {
            v[i] = got[0][i];
        }
        return v;
    }

    private MaterialDialog dialog() throws InterruptedException {
        // The wait is for the latest dialog to be both a MaterialDialog and showing.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void liveVideoShowsTheFlowAndAWrongPasswordIsAskedAgain() throws Exception {
        open("wrong999");
        TextView error = (TextView) activity.findViewById(R.id.tx_monitor_error);
        waitFor("the error", () -> error.getVisibility() == View.VISIBLE);
        // After the login error the activity shows the error text and then asks for the password
        // again in an input dialog.
        assertEquals(activity.getString(R.string.account_password_wrong), error.getText().toString());
        MaterialDialog ask = dialog();
        ask.getInputEditText().setText("atlas123");
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the first frame", () -> video().snap(false) != null);
        assertEquals(View.GONE, activity.findViewById(R.id.prg_monitor).getVisibility());
        assertEquals(View.GONE, error.getVisibility());
        TextView flow = (TextView) activity.findViewById(R.id.current_flow);
        // The first digit must be 1–9, so "0kb" does not count; a value like "12.5kb" does.
        waitFor("the flow", () -> flow.getText().toString().matches("[1-9][0-9.]*kb"));
        // the camera's info and abilities are read again with the right password: full screen offers its definitions
        waitFor("the camera's info", () -> {
            // The toast count is cleared on each try. A try passes only when tapping full screen
            // shows no toast at all.
            ShadowToast.reset();
            activity.findViewById(R.id.iv_full_screen).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return ShadowToast.shownToastCount() == 0;
        });
        activity.findViewById(R.id.video_mode_ld).performClick();
        // The snapshot width shows which definition the camera is sending: 320 for LD and 640 for
        // HD.
        waitFor("the low definition", () -> video().snap(false).getWidth() == 320);
        activity.findViewById(R.id.video_mode_hd).performClick();
        waitFor("the high definition", () -> video().snap(false).getWidth() == 640);
    }

    @Test
    public void listenPlaysTheCameraAndHoldToTalkSendsTheMicrophone() throws Exception {
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        // Everything the app writes to an AudioTrack is collected here. It is synchronized because
        // the app's audio thread writes while the test thread reads.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            synchronized (played) {
                played.write(data, 0, data.length);
            }
        });
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // The microphone fills each two-byte sample with the same pair of bytes, giving a
                // fixed pattern to look for in the sound that comes back. If the size is odd, the
                // last byte is left as it was.
                for (int i = 0; i + 1 < sizeInBytes; i += 2) {
                    audioData[offsetInBytes + i] = 0x34;
                    audioData[offsetInBytes + i + 1] = 0x12;
                }
                return sizeInBytes;
            }
        });
        List<Throwable> died = new ArrayList<>();
        // Exceptions from any thread are collected here instead of being lost, and the last
        // assertion checks that none were recorded.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
        open("atlas123");
        activity.findViewById(R.id.iv_voice).performClick();
        // The first tap on iv_voice turns listening on; 3200 bytes shows that sound is actually
        // flowing.
        waitFor("the camera's sound", () -> played.size() > 3200);
        // a stop while a sound thread waits for the camera's next sound
        AudioThread second = new AudioThread(activity.camera);
        second.startAudio();
        second.start();
        Thread.sleep(100);
        // This stops the second thread while it is waiting for sound, and join only returns once
        // that thread has ended.
        second.stopAudio();
        second.join();
        View talk = activity.findViewById(R.id.send_voice);
        touch(talk, MotionEvent.ACTION_DOWN, 5, 5);
        assertTrue(MonitorActivity.isTalk);
        waitFor("the talk heard back", () -> {
            synchronized (played) {
                // ISO-8859-1 maps each byte to the char with the same value, so the byte pattern
                // can be searched for as a string. Four repeats in a row show the talk audio
                // reached the speaker.
                return new String(played.toByteArray(), StandardCharsets.ISO_8859_1).contains("\u0034\u0012\u0034\u0012\u0034\u0012\u0034\u0012");
            }
        });
        touch(talk, MotionEvent.ACTION_UP, 5, 5);
        assertFalse(MonitorActivity.isTalk);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_voice_state).getVisibility());
        // A second tap on iv_voice mutes. The size is measured after 300 ms and again 500 ms
        // later, and it must not grow in between.
        activity.findViewById(R.id.iv_voice).performClick();
        Thread.sleep(300);
        int heard = played.size();
        Thread.sleep(500);
        assertEquals("muted", heard, played.size());
        // The handler is reset before the assertion so that a failure here does not leave it in
        // place.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals("the audio thread ends without an exception", List.of(), died);
    }

    /** Threads of class c started since the set of threads before was taken. */
    private static long started(Class<? extends Thread> c, Set<Thread> before) {
        // Only threads that are still alive and were not in the earlier snapshot are counted. The
        // count therefore ignores threads from before open() and also threads that have ended.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> c.isInstance(t) && t.isAlive() && !before.contains(t)).count();
    }

    @Test
    public void talkListenAndTheOrientationSensorEndWithTheirTouchOrTheScreen() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added so the activity has a sensor to register its orientation
        // listener on.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        open("atlas123");
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // a hold to talk whose touch the system cancels, on the live view and on its talk page
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, activity.mOneFrag).commitNow();
        for (View talk : new View[] {activity.findViewById(R.id.send_voice), activity.mOneFrag.getView().findViewById(R.id.iv_speak)}) {
            touch(talk, MotionEvent.ACTION_DOWN, 5, 5);
            // A press starts exactly one talk thread, and a cancel must end it again just as a
            // release would.
            waitFor("the talk", () -> started(TalkThread.class, before) == 1);
            touch(talk, MotionEvent.ACTION_CANCEL, 5, 5);
            waitFor("the talk ended", () -> started(TalkThread.class, before) == 0);
            assertFalse(MonitorActivity.isTalk);
        }
        // listening turned on, off and on before the camera answers plays once, and off stops it
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.iv_voice).performClick();
        }
        waitFor("the sound", () -> started(AudioThread.class, before) > 0);
        // The pause and the idle let any queued answers from the camera be handled before the
        // final tap turns listening off.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.iv_voice).performClick();
        waitFor("the sound ended", () -> started(AudioThread.class, before) == 0);
        // a talk left open and the sensor end with the screen
        activity.findViewById(R.id.iv_halfscreen_talk).performClick();
        waitFor("the talk", () -> started(TalkThread.class, before) == 1);
        controller.pause().stop().destroy();
        waitFor("the talk ended", () -> started(TalkThread.class, before) == 0);
        assertFalse(MonitorActivity.isTalk);
        // Destroying the activity also unregisters the orientation listener.
        assertEquals(0, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void snapshotAndRecordingGoToTheAlbum() throws Exception {
        open("atlas123");
        File album = new File(Environment.getExternalStorageDirectory(), "screenshot/album");
        activity.findViewById(R.id.iv_halfscreen_shot).performClick();
        // The check runs straight after the click with no wait, so the snapshot file has to exist
        // once the click returns.
        File[] shots = album.listFiles((d, n) -> n.startsWith("ACCF23A00001") && n.endsWith(".jpg"));
        assertEquals(1, shots.length);
        byte[] jpeg = Files.readAllBytes(shots[0].toPath());
        // Every JPEG file begins with the bytes 0xFF 0xD8.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        activity.findViewById(R.id.iv_halfscreen_record).performClick();
        waitFor("the recording", () -> activity.findViewById(R.id.chronometer).getVisibility() == View.VISIBLE);
        Thread.sleep(500);
        activity.findViewById(R.id.iv_halfscreen_record).performClick();
        waitFor("the saved recording", () -> activity.getString(R.string.record_succed).equals(ShadowToast.getTextOfLatestToast()));
        File[] clips = album.listFiles((d, n) -> n.startsWith("ACCF23A00001") && n.endsWith(".mp4"));
        assertEquals(1, clips.length);
        // An MP4 file begins with a box whose type, at bytes 4 to 8, is "ftyp".
        assertEquals("ftyp", new String(Files.readAllBytes(clips[0].toPath()), StandardCharsets.ISO_8859_1).substring(4, 8));
    }

    @Test
    public void definitionAndFullScreen() throws Exception {
        open("atlas123");
        // Turned by the orientation sensor: the definition list has not been read yet
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_title).getVisibility());
        // A tap on the video shows the bottom controls, and the format button then shows the
        // definition choices at the top.
        activity.findViewById(R.id.videoview).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.control_bottom).getVisibility());
        activity.findViewById(R.id.choose_video_format).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.control_top).getVisibility());
        activity.findViewById(R.id.video_mode_ld).performClick();
        waitFor("the low definition", () -> video().snap(false).getWidth() == 320);
        assertEquals("LD", ((TextView) activity.findViewById(R.id.choose_video_format)).getText().toString());
        activity.findViewById(R.id.iv_half_screen).performClick();
        // Leaving full screen only requests portrait; the portrait layout comes after the
        // configuration change below.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_title).getVisibility());

        activity.findViewById(R.id.iv_full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.findViewById(R.id.video_mode_hd).performClick();
        waitFor("the high definition", () -> video().snap(false).getWidth() == 640);
        assertEquals("HD", ((TextView) activity.findViewById(R.id.choose_video_format)).getText().toString());
    }

    @Test
    public void ptzPresetsAndCruise() throws Exception {
        open("atlas123");
        View ptz = page(PTZControlFrag.class);
        int start = edge();
        touch(ptz.findViewById(R.id.ptz_right), MotionEvent.ACTION_DOWN, 5, 5);
        touch(ptz.findViewById(R.id.ptz_right), MotionEvent.ACTION_UP, 5, 5);
        waitForEdgeMove(start);
        int atPreset = edge();
        View video = activity.findViewById(R.id.videoview);
        // Dragging the video 100 px to the left also turns the camera.
        touch(video, MotionEvent.ACTION_DOWN, 300, 100);
        touch(video, MotionEvent.ACTION_MOVE, 200, 100);
        touch(video, MotionEvent.ACTION_UP, 200, 100);
        waitForEdgeMove(atPreset);

        // each preset is named and gets a cover; the preset page lists them
        String name = "Door" + System.nanoTime() % 1000;
        File cover = addPreset(ptz, name);
        int preset = edge();
        GridView grid = (GridView) page(PresetControlFrag.class).findViewById(R.id.lvBaseList);
        waitFor("the preset listed", () -> names(grid).endsWith(name + "]"));
        touch(ptz.findViewById(R.id.ptz_left), MotionEvent.ACTION_DOWN, 5, 5);
        touch(ptz.findViewById(R.id.ptz_left), MotionEvent.ACTION_UP, 5, 5);
        waitForEdgeMove(preset);
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
        // Choosing the last listed preset brings the picture back to where the preset was saved.
        waitFor("the camera at the preset", () -> edge() == preset);

        View cruise = page(CruiseControlFrag.class);
        cruise.findViewById(R.id.rl_horizontal_cruise).performClick();
        waitForEdgeMove(preset);
        // The edge is read again and then has to move a second time, so cruising is seen as
        // ongoing motion rather than a single step.
        waitForEdgeMove(edge());
        cruise.findViewById(R.id.rl_horizontal_cruise).performClick();
        cruise.findViewById(R.id.rl_vertical_cruise).performClick();
        cruise.findViewById(R.id.rl_vertical_cruise).performClick();
        // points is the listed preset count plus 4, so the test takes the toast branch when fewer
        // than 2 presets are listed. For example, with 1 preset listed points is 5, which is below
        // 6.
        int points = grid.getAdapter().getCount() + 4;
        ShadowToast.reset();
        cruise.findViewById(R.id.rl_point_cruise).performClick();
        if (points < 6) {
            waitFor("the toast", () -> activity.getString(R.string.collect_two_presets).equals(ShadowToast.getTextOfLatestToast()));
        }
        cruise.findViewById(R.id.rl_point_cruise).performClick();

        String porch = "Porch" + System.nanoTime() % 1000;
        File porchCover = addPreset(ptz, porch);
        waitFor("both presets listed", () -> names(grid).endsWith(name + ", " + porch + "]"));

        // delete mode: a tap deletes the preset and its cover, and the grid lists just the rest
        page(PresetControlFrag.class).findViewById(R.id.btn_del).performClick();
        // points − 3 is the count before Porch was added, plus one. That is the full list after
        // Porch was added, read again once delete mode is turned on.
        waitFor("the list again", () -> grid.getAdapter().getCount() == points - 3);
        String left = names(grid).replace(", " + porch + "]", "]");
        // the camera may answer a list read sent after the delete first: the worker is held, and
        // the requests of the tap run latest first
        CountDownLatch hold = new CountDownLatch(1);
        ExecutorService pool = Global.es;
        // This is a single worker whose queue puts each new task at the front. The first task
        // starts on the worker directly and blocks on the latch. Tasks submitted while it waits
        // therefore queue up newest first, and once the latch opens they run in that order.
        ThreadPoolExecutor latestFirst = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>() {
            @Override
            public boolean offer(Runnable task) {
                return offerFirst(task);
            }
        });
        latestFirst.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        // Global.es is swapped only while the tap is being handled, so only that tap's requests go
        // to the held worker.
        Global.es = latestFirst;
        grid.performItemClick(grid.getAdapter().getView(last + 1, null, grid), last + 1, last + 1);
        Global.es = pool;
        hold.countDown();
        // shutdown still runs the tasks already queued; it only refuses new ones.
        latestFirst.shutdown();
        waitFor("the preset deleted", () -> !porchCover.exists());
        waitFor("the list without it", () -> left.equals(names(grid)));
        assertEquals("[" + name + "]", left);
        // deleting the last one shows the empty placeholder
        grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
        waitFor("the other preset deleted", () -> !cover.exists());
        View empty = page(PresetControlFrag.class).findViewById(R.id.rl_nopreset_list);
        waitFor("the placeholder", () -> empty.getVisibility() == View.VISIBLE && grid.getVisibility() == View.GONE);
    }

    private File addPreset(View ptz, String name) throws InterruptedException {
        touch(ptz.findViewById(R.id.iv_addpreset), MotionEvent.ACTION_DOWN, 5, 5);
        touch(ptz.findViewById(R.id.iv_addpreset), MotionEvent.ACTION_UP, 5, 5);
        MaterialDialog ask = dialog();
        ask.getInputEditText().setText(name);
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        // The cover is saved under the camera's folder, named after the preset.
        File cover = new File(Environment.getExternalStorageDirectory(), "screenshot/" + UID + "/presetCover/" + name + ".jpg");
        waitFor("the cover", cover::exists);
        return cover;
    }

    private static String names(GridView grid) {
        List<String> names = new ArrayList<>();
        // A grid with no adapter yields "[]". Otherwise the names come in adapter order and are
        // formatted by List.toString, for example "[Door12, Porch34]".
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            names.add(((com.zendevo.entity.Preset) grid.getAdapter().getItem(i)).getName());
        }
        return names.toString();
    }

    @Test
    public void nightVisionMirrorAndFlipFollowTheCamera() throws Exception {
        // The night-vision setting is changed on the camera before the view opens, so the icon has
        // to show what the camera reports. Mirror and flip are read as they are, and each is 0 or
        // 1.
        standIn((c, r) -> c.setInfraredLed(1, 1, r));
        int[] before = standIn((c, r) -> c.getMirrorAndFlip(r));
        open("atlas123");
        waitFor("the night vision state", () -> icon(activity.findViewById(android.R.id.content), R.id.video_auto) == R.drawable.live_nightvision_on_nor);
        View root = activity.findViewById(android.R.id.content);
        assertEquals(before[0] == 1 ? R.drawable.live_mirror_selected : R.drawable.live_mirror_nor, icon(root, R.id.video_mirror));
        assertEquals(before[1] == 1 ? R.drawable.live_flip_selected : R.drawable.live_flip_nor, icon(root, R.id.video_flip));

        activity.findViewById(R.id.video_auto).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.l_control_infrared).getVisibility());
        activity.findViewById(R.id.infrared_plan).performClick();
        assertEquals(R.drawable.live_nightvision_schedule_selected, icon(root, R.id.infrared_plan));
        waitFor("the schedule mode", () -> {
            try {
                // Each poll opens a new connection. An error reading is negative, so it never
                // matches 2 and the poll simply goes on.
                return standIn((c, r) -> c.getInfraredLed(r))[0] == 2;
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });

        activity.findViewById(R.id.video_mirror).performClick();
        activity.findViewById(R.id.video_flip).performClick();
        waitFor("mirror and flip turned", () -> icon(root, R.id.video_mirror) == (before[0] == 1 ? R.drawable.live_mirror_nor : R.drawable.live_mirror_selected)
                && icon(root, R.id.video_flip) == (before[1] == 1 ? R.drawable.live_flip_nor : R.drawable.live_flip_selected));
        int[] after = standIn((c, r) -> c.getMirrorAndFlip(r));
        // Each tap inverts the setting on the camera itself, not only the icon: 0 becomes 1 and 1
        // becomes 0.
        assertEquals(1 - before[0], after[0]);
        assertEquals(1 - before[1], after[1]);
    }

    @Test
    public void settingsOpenTheCameraSettingsAndBackTwiceLeaves() throws Exception {
        // This flag is set before the view opens, and with it set the settings button leads to
        // MainControlActivity.
        Zksmart.zksmart.editShare("isHost", "1");
        open("atlas123");
        activity.findViewById(R.id.iv_set).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainControlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UID, ((Camera) next.getSerializableExtra("contact")).getUid());
        assertTrue(next.getBooleanExtra("isMonitor", false));
        // Opening the settings also finishes the live view.
        assertTrue(activity.isFinishing());

        open("atlas123");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // The first back press only shows a toast; a second one finishes the activity.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.press_again_monitor), ShadowToast.getTextOfLatestToast());
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }
}
