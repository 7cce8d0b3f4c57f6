/*
 * Tests the gateway's screens: SOS shake to recording and upload, the recorder's lifecycle, a
 * settings row, the APN SMS, the password change and the about screen. openGateway registers a
 * gateway for a phone and stores SID, gwid, gwMac and isHost so the screens act for that owner.
 * The recorder tests read private fields with ReflectionHelpers, write bytes to the output path
 * themselves, and check the size Backend recorded for the upload.
 */
package com.elvavik.atlas;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Looper;
import android.view.Surface;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.widget.ListView;
import android.widget.TextView;

import com.elvavik.atlas.entity.SettingConfigure;
import com.elvavik.atlas.view.SetTimeDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import host.Gateway;
import host.Stands;
import host.backend.Backend;

import static com.elvavik.atlas.FirstRunTest.call;
import static com.elvavik.atlas.FirstRunTest.next;
import static com.elvavik.atlas.FirstRunTest.sid;
import static com.elvavik.atlas.FirstRunTest.type;
import static com.elvavik.atlas.FirstRunTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gateway's screens, with the backend and the gateway stand-ins answering. */
@RunWith(RobolectricTestRunner.class)
public class GatewayScreensTest {

    @Before
    public void startStands() throws Exception {
        Stands.start();
    }

    /** The owner phonemac registers gateway gwmac and opened it on the home screen; returns its gwid. */
    static String openGateway(String phonemac, String gwmac) throws Exception {
        // The gateway is registered with phone number 5550199, which the hub later passes on as
        // gw_number.
        call(t -> t.register(phonemac, gwmac, "Home", "5550199"));
        String sid = sid(phonemac);
        // The new gateway's id is the first entry of listDevice's data array.
        String gwid = new JSONObject(call(t -> t.listDevice(sid))).getJSONArray("data").getJSONObject(0).getString("id");
        Zksmart.zksmart.editShare("SID", sid);
        Zksmart.zksmart.editShare("gwid", gwid);
        Zksmart.zksmart.editShare("gwMac", gwmac);
        Zksmart.zksmart.editShare("isHost", "1");
        return gwid;
    }

    /** Shaking the phone starts the recorder once, whose 6 s clip is uploaded for the gateway. */
    @Test
    public void shakeRecordsAndUploadsVideo() throws Exception {
        String gwid = openGateway("0B0000000003", "ACCF23B00003");
        // Camera permission is granted before the recorder runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Activity.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before SosActivity is built, so the activity can find it.
        shadowSensors.addSensor(accelerometer);
        Robolectric.buildActivity(SosActivity.class, new Intent().putExtra("gwid", gwid)).setup();
        // Two opposite strong x readings, 25 then -24, form the shake.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{25, 0, 9.8f}).build());
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{-24, 3, 9.8f}).build());
        Intent record = next();
        assertEquals(gwid, record.getStringExtra("gwid"));
        // Only one recorder is started, even though two readings arrived.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The recorder is built from the SOS screen's intent, so gwid carries over.
        MediaRecorderActivity recorder = Robolectric.buildActivity(MediaRecorderActivity.class, record).setup().get();
        // surfaceCreated is called by hand with a holder that supplies a surface.
        recorder.surfaceCreated(holder());
        waitFor(() -> recording(recorder) != null);
        // the camera writes the clip while it records
        Files.write(new File(recording(recorder).getOutputPath()).toPath(), new byte[1234]);
        // Up to 1000 rounds of 20 ms, about 20 s, for the clip to end and the activity to finish.
        for (int i = 0; i < 1000 && !recorder.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(recorder.isFinishing());
        Map<String, String> upload = Backend.uploads().get(Backend.uploads().size() - 1);
        assertEquals(gwid, upload.get("gwid"));
        // The uploaded size matches the 1234 bytes written into the output file.
        assertEquals("1234", upload.get("bytes"));
        Activity msg = Robolectric.buildActivity(MsgActivity.class).setup().get();
        msg.findViewById(R.id.msg_videos).performClick();
        ListView list = msg.findViewById(R.id.msg_list);
        // The messages screen's video tab lists the one uploaded clip.
        waitFor(() -> list.getCount() == 1);
    }

    /** Back within the first second opens no camera; sent to the background, the recorder records on, then stops, frees the camera and uploads. */
    @Test
    public void recorderBackOrBackground() throws Exception {
        Intent record = new Intent().putExtra("gwid", openGateway("0B0000000013", "ACCF23B00013"));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        MediaRecorderActivity early = Robolectric.buildActivity(MediaRecorderActivity.class, record).setup().get();
        early.surfaceCreated(holder());
        // Back is pressed right after the surface appears.
        early.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // in the background before the recording starts
        MediaRecorderActivity hidden = Robolectric.buildActivity(MediaRecorderActivity.class, record).setup().get();
        hidden.surfaceCreated(holder());
        // The surface goes away before recording starts, yet recording still begins.
        hidden.surfaceDestroyed(holder());
        waitFor(() -> recording(hidden) != null);
        hidden.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The early back left the first recorder without a camera.
        assertNull(ReflectionHelpers.getField(early, "camera"));

        // in the background while recording
        MediaRecorderActivity recorder = Robolectric.buildActivity(MediaRecorderActivity.class, record).setup().get();
        recorder.surfaceCreated(holder());
        waitFor(() -> recording(recorder) != null);
        MediaRecorder media = ReflectionHelpers.getField(recorder, "mediaRecorder");
        Camera camera = ReflectionHelpers.getField(recorder, "camera");
        // 4321 bytes stand for the recorded clip.
        Files.write(new File(shadowOf(media).getOutputPath()).toPath(), new byte[4321]);
        // Losing the surface while recording ends the clip and finishes the activity.
        recorder.surfaceDestroyed(holder());
        waitFor(recorder::isFinishing);
        // Both recorder and camera are released, and the 4321-byte clip is uploaded.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(media).getState());
        assertTrue(shadowOf(camera).isReleased());
        assertEquals("4321", Backend.uploads().get(Backend.uploads().size() - 1).get("bytes"));
    }

    /** The phone's display gives the preview a surface. */
    private static SurfaceHolder holder() {
        // The fake holder returns one Surface built for it, so repeated getSurface calls see the
        // same object.
        return new ShadowSurfaceView.FakeSurfaceHolder() {
            final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };
    }

    /** The recorder's media recorder while it records, else null. */
    private static ShadowMediaRecorder recording(MediaRecorderActivity recorder) {
        MediaRecorder media = ReflectionHelpers.getField(recorder, "mediaRecorder");
        // Null both when no recorder exists yet and when it is not in STATE_RECORDING.
        return media == null || shadowOf(media).getState() != ShadowMediaRecorder.STATE_RECORDING ? null : shadowOf(media);
    }

    /** A settings row's picked value goes to the gateway, which holds it. */
    @Test
    public void configRowSendsValueToGateway() throws Exception {
        openGateway("0B0000000004", "ACCF23B00004");
        Activity configure = Robolectric.buildActivity(ConfigureActivity.class).setup().get();
        ListView rows = configure.findViewById(R.id.lv_config);
        // The settings list has 19 rows.
        assertEquals(19, rows.getCount());
        SettingConfigure language = (SettingConfigure) rows.getItemAtPosition(0);
        // Two calls to getJson must give equal strings.
        assertEquals(language.getJson(), language.getJson());
        // Clicking row 1 opens a SetTimeDialog with the row's choices.
        rows.getChildAt(1).performClick();
        SetTimeDialog dialog = (SetTimeDialog) ShadowDialog.getLatestDialog();
        ListView values = dialog.findViewById(R.id.lv_time);
        // Picking position 7 with no view; the gateway then holds "7" under key "002/1".
        values.performItemClick(null, 7, 7);
        waitFor(() -> "The gateway took the setting".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("7", Gateway.value("ACCF23B00004", "002/1"));
    }

    /** The APN form opens the SMS composer to the gateway's number with the APN command. */
    @Test
    public void apnOpensSmsComposer() throws Exception {
        Intent start = new Intent().putExtra("gw_number", "5550199").putExtra("gw_password", "123456");
        Activity apn = Robolectric.buildActivity(SetApnActivity.class, start).setup().get();
        apn.findViewById(R.id.send).performClick();
        // An empty APN name is refused before any composer opens.
        assertEquals("Enter the APN name", ShadowToast.getTextOfLatestToast());
        type(apn, R.id.apn_name, "internet");
        type(apn, R.id.apn_user_name, "web");
        apn.findViewById(R.id.send).performClick();
        Intent sms = next();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:5550199", sms.getDataString());
        // The body is password, "APN", name, comma, user, comma:
        // "123456"+"APN"+"internet,"+"web,".
        assertEquals("123456APNinternet,web,", sms.getStringExtra("sms_body"));
    }

    /** Old and new password go to the gateway; a wrong old one and a too long new one are refused. */
    @Test
    public void gatewayPasswordChange() throws Exception {
        openGateway("0B0000000006", "ACCF23B00006");
        Activity check = Robolectric.buildActivity(CheckPassWardActivity.class).setup().get();
        type(check, R.id.et_org, "123456");
        type(check, R.id.et_new, "1234567");
        type(check, R.id.et_again, "1234567");
        check.findViewById(R.id.btn_check).performClick();
        // A seven-character new password is refused at once, without waiting for the gateway.
        assertEquals("The password has at most 6 characters", ShadowToast.getTextOfLatestToast());
        type(check, R.id.et_org, "000000");
        type(check, R.id.et_new, "654321");
        type(check, R.id.et_again, "654321");
        check.findViewById(R.id.btn_check).performClick();
        String refused = check.getString(R.string.CheckPassWardActivity_password_change_error);
        // The wrong old password is refused after the gateway replies, and the gateway keeps
        // 123456.
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("123456", Gateway.value("ACCF23B00006", "password"));
        // Only the old password is corrected; both new fields still hold 654321.
        type(check, R.id.et_org, "123456");
        check.findViewById(R.id.btn_check).performClick();
        // A successful change finishes the screen.
        waitFor(check::isFinishing);
        assertEquals("654321", Gateway.value("ACCF23B00006", "password"));

        // the new password alone
        Activity change = Robolectric.buildActivity(ChangePassWardActivity.class).setup().get();
        // This screen takes no old password; a four-character one is accepted.
        type(change, R.id.et_new, "2468");
        type(change, R.id.et_again, "2468");
        change.findViewById(R.id.btn_change).performClick();
        waitFor(() -> "2468".equals(Gateway.value("ACCF23B00006", "password")));
    }

    /** The gateway's about screen shows the hardware it is given. */
    @Test
    public void aboutShowsHardware() {
        Bundle extras = new Bundle();
        extras.putString("hardware", "ZK-GW 0001 v2.1");
        // The hardware extra is shown under a fixed first line.
        Activity about = Robolectric.buildActivity(AboutGwActivity.class, new Intent().putExtras(extras)).setup().get();
        assertEquals("Gateway hardware version:\nZK-GW 0001 v2.1", ((TextView) about.findViewById(R.id.versionname)).getText().toString());
    }
}
