/*
 * Checks IvyCamera's login, its commands and LAN discovery against cameras reachable by uid. Each
 * asynchronous command reports through a Reply, whose value() waits on the main looper and fails
 * the test if an error or login-error callback fired instead. Several IvyCamera objects for one
 * uid reach the same camera-side state, so a setting written through one instance is read back
 * through another. Login results are plain integers: the assertions expect 0 for success, 3 for a
 * wrong password, 14 for an unknown uid and 15 for the FACTORY camera.
 */
package com.dordato.ipclibrary.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dordato.ipclibrary.sdk.SDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Observer;

/** IvyCamera against the camera stand-in (stubs/native/IxteVexSdkJni.c): login, commands, discovery. */
@RunWith(RobolectricTestRunner.class)
public class IvyCameraTest {
    /**
     * The four uids must all turn up in LAN discovery; HALLWAY reports motion areas in areaHisi,
     * GARDEN in areaAmba.
     */
    static final String FRONT_DOOR = "STANDIN0000000000000001A";
    static final String GARDEN = "STANDIN0000000000000002B";
    static final String FACTORY = "STANDIN0000000000000003C";
    static final String HALLWAY = "STANDIN0000000000000004D";

    @Test
    public void logsInOnlyWithTheCamerasPasswordAndFactoryCamerasAnswer15() {
        IvyCamera camera = new IvyCamera(FRONT_DOOR, "admin", "atlas123");
        assertEquals(0, camera.login());
        // checkHandle answers 2 for a logged-in session and something else after destroy(), which
        // is how the test tells a live handle.
        assertEquals(2, camera.checkHandle());
        camera.destroy();
        assertNotEquals(2, camera.checkHandle());

        IvyCamera wrong = new IvyCamera(FRONT_DOOR, "admin", "atlas124");
        Reply<DevInfo> refused = new Reply<>();
        // No explicit login: the command logs in first, and a refused password arrives through
        // onLoginError, not onError.
        wrong.getDevInfo(refused);
        assertEquals(3, refused.loginError());
        assertNotEquals(2, wrong.checkHandle());

        assertEquals(15, new IvyCamera(FACTORY, "admin", "").login());
        // A uid not among the known cameras yields 14 rather than a password error.
        assertEquals(14, new IvyCamera("STANDIN0000000000000009Z", "admin", "atlas123").login());
    }

    @Test
    public void commandsRoundTripThroughTheCamera() {
        IvyCamera camera = new IvyCamera(HALLWAY, "admin", "atlas123");
        Reply<DevInfo> info = new Reply<>();
        camera.getDevInfo(info);
        assertEquals(HALLWAY, info.value().uid);
        assertEquals("Hallway", info.value().devName);
        Reply<DevAbility> ability = new Reply<>();
        camera.getDevAbility(ability);
        assertTrue(ability.value().enablePT && ability.value().enablePresetCruise && ability.value().enablePTCruise);

        Reply<ArrayList<DevWiFiDetail>> wifis = new Reply<>();
        camera.getWiFiList(wifis);
        // The camera lists 12 networks; index 2 is an encrypted network named Office, used for the
        // set-and-read round trip.
        assertEquals(12, wifis.value().size());
        DevWiFiDetail office = wifis.value().get(2);
        assertEquals("Office", office.ssid);
        assertTrue(office.encryption);
        Reply<DevWiFiDetail> set = new Reply<>();
        camera.setWiFiSetting(office, "secret", set);
        // value() is called only to wait for the set and assert it succeeded before reading the
        // setting back.
        set.value();
        Reply<DevWiFiDetail> wifi = new Reply<>();
        camera.getWiFiSetting(wifi);
        assertEquals("Office", wifi.value().ssid);
        assertEquals(office.encryType, wifi.value().encryType);

        Reply<DevSystemTime> time = new Reply<>();
        camera.getSystemTime(time);
        DevSystemTime t = time.value();
        // Only year, month and day change; the rest of the fetched time goes back unchanged, so
        // the read-back compares just these fields.
        t.year = 2030;
        t.mon = 6;
        t.day = 15;
        Reply<DevSystemTime> setTime = new Reply<>();
        camera.setSystemTime(t, setTime);
        setTime.value();
        Reply<DevSystemTime> time2 = new Reply<>();
        camera.getSystemTime(time2);
        assertEquals(2030, time2.value().year);
        assertEquals(6, time2.value().mon);

        Reply<DevMotionDetect> motion = new Reply<>();
        camera.getMotionDetectConfig(motion);
        DevMotionDetect m = motion.value();
        // This camera reports ten areaHisi cells; enabling cell 0 and reading it back shows the
        // array is written through.
        assertEquals(10, m.areaHisi.length);
        m.enable = 1;
        m.areaHisi[0] = 1;
        Reply<DevMotionDetect> setMotion = new Reply<>();
        camera.setMotionDetectConfig(m, setMotion);
        setMotion.value();
        Reply<DevMotionDetect> motion2 = new Reply<>();
        camera.getMotionDetectConfig(motion2);
        assertEquals(1, motion2.value().enable);
        assertEquals(1, motion2.value().areaHisi[0]);
        Reply<DevMotionDetect> amba = new Reply<>();
        // GARDEN uses the other area layout: areaHisi comes back null and the first areaAmba
        // region has width 10000.
        new IvyCamera(GARDEN, "admin", "atlas123").getMotionDetectConfig(amba);
        assertNull(amba.value().areaHisi);
        assertEquals(10000, amba.value().areaAmba[0].width);

        Reply<DevAudioDetect> sound = new Reply<>();
        camera.getAudioDetectConfig(sound);
        DevAudioDetect a = sound.value();
        a.enable = 1;
        a.schedule[3] = 7;
        Reply<DevAudioDetect> setSound = new Reply<>();
        // the first command of a new IvyCamera logs in too
        new IvyCamera(HALLWAY, "admin", "atlas123").setAudioDetectConfig(a, setSound);
        setSound.value();
        // Reading through the first instance shows the settings written by the separate instance
        // reached the same camera.
        Reply<DevAudioDetect> sound2 = new Reply<>();
        camera.getAudioDetectConfig(sound2);
        assertEquals(1, sound2.value().enable);
        assertEquals(7, sound2.value().schedule[3]);

        PedestrianDetectConfig human = new PedestrianDetectConfig();
        human.isEnable = 1;
        human.sensitivity = 2;
        Reply<PedestrianDetectConfig> setHuman = new Reply<>();
        new IvyCamera(HALLWAY, "admin", "atlas123").setPedestrianDetectConfig(human, setHuman);
        setHuman.value();
        Reply<PedestrianDetectConfig> human2 = new Reply<>();
        camera.getPedestrianDetectConfig(human2);
        assertEquals(1, human2.value().isEnable);
        assertEquals(2, human2.value().sensitivity);

        Reply<Object> add = new Reply<>();
        camera.addPTZPreset("door", add);
        add.value();
        Reply<ResetPointList> points = new Reply<>();
        camera.getPTZPresetList(points);
        // The count rises from 4 to 5 and the new preset sits at index 4, so adding appends to the
        // end of the list.
        assertEquals(5, points.value().pointCnt);
        assertEquals("door", points.value().pointName[4]);
        Reply<Object> go = new Reply<>();
        camera.goToPTZPresetPoint("door", go);
        go.value();
        Reply<Object> goNowhere = new Reply<>();
        camera.goToPTZPresetPoint("attic", goNowhere);
        // An unknown preset name fails through onError with code 4, so error() is used instead of
        // value().
        assertEquals(4, goNowhere.error());
        Reply<Object> cruise = new Reply<>();
        camera.startPTZCruise("Horizontal", cruise);
        cruise.value();
        Reply<Object> stop = new Reply<>();
        camera.stopPTZCruise(stop);
        stop.value();
        Reply<ResetPointList> deleted = new Reply<>();
        camera.deletePTZPreset("door", deleted);
        // deletePTZPreset replies with the updated list, back to 4 presets.
        assertEquals(4, deleted.value().pointCnt);
        Reply<Integer> right = new Reply<>();
        camera.ptzControl(5, right);
        // ptzControl replies with the command number it was given, here 5.
        assertEquals(5, (int) right.value());

        Reply<Integer[]> setLed = new Reply<>();
        camera.setInfraredLed(1, 1, setLed);
        setLed.value();
        Reply<Integer[]> led = new Reply<>();
        camera.getInfraredLed(led);
        // The two values set come back as a two-element Integer array in the same order.
        assertArrayEquals(new Integer[]{1, 1}, led.value());
        Reply<Integer> mirror = new Reply<>();
        camera.setMirror(1, mirror);
        mirror.value();
        Reply<Integer[]> mirrorAndFlip = new Reply<>();
        camera.getMirrorAndFlip(mirrorAndFlip);
        // setMirror(1) changes only the first element; flip stays 0.
        assertArrayEquals(new Integer[]{1, 0}, mirrorAndFlip.value());

        Reply<DevSDInfo> sd = new Reply<>();
        camera.getSDInfo(sd);
        assertTrue(sd.value().isExist);
        // Before formatting the card is partly used; after formatSD free space equals total space.
        assertTrue(sd.value().freeSpace < sd.value().totalSpace);
        Reply<Object> format = new Reply<>();
        camera.formatSD(format);
        format.value();
        Reply<DevSDInfo> sd2 = new Reply<>();
        camera.getSDInfo(sd2);
        assertEquals(sd2.value().totalSpace, sd2.value().freeSpace);

        IvyCamera garden = new IvyCamera(GARDEN, "admin", "atlas123");
        Reply<Object> account = new Reply<>();
        // Changing GARDEN's account means the new pair logs in with 0 and the old pair is refused
        // with 3.
        garden.modifyUsrNameAndPwd("owner", "n3w", account);
        account.value();
        assertEquals(0, new IvyCamera(GARDEN, "owner", "n3w").login());
        assertEquals(3, new IvyCamera(GARDEN, "admin", "atlas123").login());
    }

    @Test
    public void theLastObserverMayLeaveTwice() {
        IvyCamera camera = new IvyCamera(FRONT_DOOR, "admin", "atlas123");
        Observer observer = (observable, event) -> { };
        camera.addObserver(observer);
        camera.deleteObserver(observer);
        // The test passes when removing an observer that is already gone does not throw.
        camera.deleteObserver(observer);
    }

    @Test
    public void discoveryFindsTheCamerasOnTheLan() {
        // Discovery goes through the SDKManager singleton; each found device contributes its uid.
        String[] uids = Arrays.stream(SDKManager.getInstance().discoveryDeviceInWLAN()).map(d -> d.uid).toArray(String[]::new);
        assertTrue(Arrays.asList(uids).containsAll(Arrays.asList(FRONT_DOOR, GARDEN, FACTORY, HALLWAY)));
        // No discovered device may carry a null uid.
        assertFalse(Arrays.asList(uids).contains(null));
    }
}
