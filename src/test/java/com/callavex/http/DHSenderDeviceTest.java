/*
 * Drives DHSender's cloud requests end to end under Robolectric and checks the JSON answers that
 * come back. Each request is written as a lambda that receives a listener l, and the static
 * helpers from DHCalls turn its answer into a JsonObject, a body, a code or an error for the
 * assertions. Each test creates its own phone numbers, accounts, device ids and lock MACs, so one
 * test's data does not meet another's. The only shared field is the sender, rebuilt before each
 * test. The flows covered are groups and devices, file upload and download, app upgrade with
 * feedback and server time, doorbell settings, lock binding and sharing, and a failing download.
 */
package com.callavex.http;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import host.callavex.CallavexCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static com.callavex.http.DHCalls.base;
import static com.callavex.http.DHCalls.body;
import static com.callavex.http.DHCalls.call;
import static com.callavex.http.DHCalls.data;
import static com.callavex.http.DHCalls.json;
import static com.callavex.http.DHCalls.login;
import static com.callavex.http.DHCalls.ok;
import static com.callavex.http.DHCalls.register;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DHSenderDeviceTest {

    /**
     * Set by setUp before every test, so each test starts from a sender of its own.
     */
    private DHSender sender;

    @Before
    public void setUp() throws Exception {
        sender = DHCalls.sender();
    }

    @Test
    public void groupsListTheirMembersAndDevices() {
        String friendPhone = register(sender);
        // The friend is registered but never signed in; only their fuserid is needed, to add them
        // as a member and to name the group.
        String friend = data(call(l -> sender.findUserByAccount(friendPhone, l, false))).get("fuserid").getAsString();
        // A second account registers and signs in; the group created next belongs to it, and the
        // friend joins it as the second member.
        login(sender, register(sender), "secret");
        // The first argument, "DB-" plus the friend's id, comes back below as the fdeviceid of
        // this account's first device, so creating the group also lists that device.
        String group = data(call(l -> sender.createGroup("DB-" + friend, "Home", l, false))).get("fgroupid").getAsString();
        ok(call(l -> sender.addGroupMember(group, friend, "0", l, false)));
        // getGroupInfo must report this rename from "Home" to "House".
        ok(call(l -> sender.updateGroupInfo(group, "House", l, false)));

        JsonObject info = data(call(l -> sender.getGroupInfo(group, l, false)));
        assertEquals("House", info.get("fname").getAsString());
        // Two members: the signed-in creator and the friend added above.
        assertEquals(2, info.getAsJsonArray("fmembers").size());
        assertEquals(1, data(call(l -> sender.getMyGroupList("1", "10", l, false))).get("ftotal").getAsInt());
        assertEquals("DB-" + friend, data(call(l -> sender.getMyDeviceList(l, false))).getAsJsonArray("flist")
                .get(0).getAsJsonObject().get("fdeviceid").getAsString());

        // The device moves into a group named "Garage". Its returned id is kept as moved, because
        // the original group is dissolved below while this one lives on for leaveGroup and
        // joinGroup.
        String moved = data(call(l -> sender.deviceMoveGroup(group, "", "DB-" + friend, "1", "Garage", l, false)))
                .get("fgroupid").getAsString();
        // The paged overload still counts one device after the move, so moving does not duplicate
        // it.
        assertEquals(1, data(call(l -> sender.getMyDeviceList("1", "10", l, false))).get("ftotal").getAsInt());
        ok(call(l -> sender.deleteGroupMember(group, friend, l, false)));
        ok(call(l -> sender.dissolveGroup(group, l, false)));
        ok(call(l -> sender.leaveGroup(moved, l, false)));
        // With the first group dissolved and the moved one left, the account belongs to no group;
        // joining the moved group again brings the total back to 1.
        assertEquals(0, data(call(l -> sender.getMyGroupList("1", "10", l, false))).get("ftotal").getAsInt());
        ok(call(l -> sender.joinGroup(moved, l, false)));
        assertEquals(1, data(call(l -> sender.getMyGroupList("1", "10", l, false))).get("ftotal").getAsInt());
    }

    @Test
    public void uploadedFilesDownload() throws Exception {
        File picture = File.createTempFile("head", ".jpg");
        // The file holds a handful of arbitrary bytes, including zeros, and is compared byte for
        // byte after the round trip, so the download must return exactly what was uploaded.
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 13, 10, 0, 45, 45});
        // The furl from the upload answer is the address handed straight to downFile.
        String pictureUrl = data(call(l -> sender.uploadUserHead("head", picture.getPath(), l, false))).get("furl").getAsString();
        ResponseBody body = body(l -> sender.downFile(pictureUrl, l, false));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), body.bytes());

        File voice = File.createTempFile("voice", ".amr");
        Files.write(voice.toPath(), "#!AMR voice".getBytes(StandardCharsets.UTF_8));
        // Audio has its own upload and download calls; string() reads the body as text, which must
        // equal the written content.
        String voiceUrl = data(call(l -> sender.uploadAudioFile("02", voice.getPath(), l, false))).get("furl").getAsString();
        assertEquals("#!AMR voice", body(l -> sender.downloadAudioFile(voiceUrl, l, false)).string());

        // the file upload of the first interface posts to its host
        DHService first = new Retrofit.Builder().baseUrl(CallavexCloud.url())
                .addConverterFactory(GsonConverterFactory.create()).build().create(DHService.class);
        // Call.request() only builds the OkHttp request without sending it, so this checks where
        // upload resolves: the base URL followed by a single slash, with no further path.
        assertEquals(CallavexCloud.url() + "/", first.upload(RequestBody.create(null, "voice"),
                MultipartBody.Part.createFormData("aVoice", "voice.amr", RequestBody.create(null, "#!AMR"))).request().url().toString());
    }

    @Test
    public void appUpdateFeedbackAndServerTime() throws Exception {
        JsonObject update = data(call(l -> sender.getAppUpgradeAddress("1.9.9", l, false)));
        // An older version number gets fupdate 1 and a furl whose download starts with "atlas".
        assertEquals(1, update.get("fupdate").getAsInt());
        assertTrue(body(l -> sender.downAppUpdateFile(update.get("furl").getAsString(), l, false))
                .string().startsWith("atlas"));
        // Asking again with the fversionno just returned gets fupdate 0, so the newest version is
        // not offered to itself.
        assertEquals(0, data(call(l -> sender.getAppUpgradeAddress(update.get("fversionno").getAsString(), l, false))).get("fupdate").getAsInt());

        ok(call(l -> sender.saveUserFeedback("13900000000", "The bell rings twice", l, false)));
        // Feedback with empty content is answered with code 2, read through base, while the
        // non-empty message above succeeds.
        assertEquals(2, base(l -> sender.saveUserFeedback("13900000000", "", l, false)).getCode());
        long time = data(call(l -> sender.getServerTime(l, false))).get("ftime").getAsLong();
        // The check only holds if ftime is in milliseconds like currentTimeMillis; the absolute
        // difference lets either clock run ahead by up to one minute.
        assertTrue(Math.abs(System.currentTimeMillis() - time) < 60000);
    }

    @Test
    public void doorbellSettingsAreStoredPerDevice() {
        login(sender, register(sender), "secret");
        // A fresh id on each run, so settings from earlier runs cannot be read back.
        String bell = "DB-" + DHCalls.newPhone();
        // As in the group test, createGroup with this id makes the doorbell known to the account
        // before its settings are written.
        data(call(l -> sender.createGroup(bell, "Door", l, false)));
        // Of the values written here, the name and the last one are read back as fbellname "Front"
        // and fmusicno "2".
        ok(call(l -> sender.updateDeviceInfo(bell, "Front", "7", "3", "2", l, false)));
        JsonObject info = data(call(l -> sender.getDeviceInfo(bell, l, false)));
        assertEquals("Front", info.get("fbellname").getAsString());
        assertEquals("2", info.get("fmusicno").getAsString());

        // Of these attributes, alarm is read back as "1" and the leave-message wait as "45", the
        // latter from the first entry of a list fetched without a device id.
        ok(call(l -> sender.setVideobellAttr("", bell, "15", "1", "0", "45", "1", l, false)));
        assertEquals("1", data(call(l -> sender.getDoorbellAlarmInfo(bell, l, false))).get("alarm").getAsString());
        assertEquals("45", data(call(l -> sender.getDoorbellLeaveMessageWaitTime(l, false))).getAsJsonArray("flist")
                .get(0).getAsJsonObject().get("leavemsgwait").getAsString());
        assertTrue(data(call(l -> sender.getDoorbellTimeZone(bell, l, false))).has("timezone"));
        assertEquals("H264", data(call(l -> sender.getDoorbellVideoFormat(bell, l, false))).get("videoformat").getAsString());
        // The time range runs from 0 to a 13-digit bound and still yields an empty list, since
        // nothing was recorded for the new doorbell.
        assertEquals(0, data(call(l -> sender.getDoorbellRemoteRecordList("", bell, "0", "9999999999999", "10", l, false)))
                .getAsJsonArray("flist").size());
        // The song list is looked up by other keys, not by this doorbell, and holds one song
        // numbered "5", separate from the fmusicno stored above.
        JsonObject songs = data(call(l -> sender.getDeviceSongList("en", "DB1", "2", "3", l, false)));
        assertEquals(1, songs.getAsJsonArray("flist").size());
        assertEquals("5", songs.getAsJsonArray("flist").get(0).getAsJsonObject().get("fmusicno").getAsString());

        ok(call(l -> sender.unbindDevice(bell, l, false)));
        // After unbinding, getDeviceInfo no longer yields data, so json reads the raw answer,
        // whose code is 11.
        assertEquals(11, json(l -> sender.getDeviceInfo(bell, l, false)).get("code").getAsInt());
    }

    @Test
    public void bleLockBindsAndSharesAndKeepsCiphersAndRecords() {
        // login returns the account's JSON; its fuserid is what findOwner must report once the
        // bind is confirmed.
        String owner = login(sender, register(sender), "secret").get("fuserid").getAsString();
        // The MAC is built from a new phone number, so each run binds a lock never bound before.
        String mac = "AA:" + DHCalls.newPhone();
        // bindLock returns fhouruid, the id that the later lock calls pass along with the MAC.
        String lock = data(call(l -> sender.bindLock("", 1, mac, 3, "{}", l, false))).get("fhouruid").getAsString();
        // Until confirmLockBind runs, findOwner answers with code 16 instead of data, so binding
        // takes both calls in this order.
        assertEquals(16, json(l -> sender.findOwner(mac, l, false)).get("code").getAsInt());
        data(call(l -> sender.confirmLockBind("", mac, l, false)));
        assertEquals(owner, data(call(l -> sender.findOwner(mac, l, false))).get("fuserid").getAsString());

        ok(call(l -> sender.rsetLockAttr(mac, lock, 2, "Back door", l, false)));
        // The attribute written under number 2 is read back under the key "2" of the attrs object.
        assertEquals("Back door", data(call(l -> sender.getLockAttr(lock, l, false))).getAsJsonObject("attrs").get("2").getAsString());
        assertTrue(data(call(l -> sender.getLockManageID(lock, l, false))).has("fmanageid"));
        String dynamic = data(call(l -> sender.getLockDynaCip(lock, 4, l, false))).get("fcip").getAsString();
        // Confirming returns the same fcip that getLockDynaCip issued.
        assertEquals(dynamic, data(call(l -> sender.confirmLockDynaCip(lock, l, false))).get("fcip").getAsString());
        // The requested 8 sets the number cipher's length; the list then holds that one cipher,
        // and deleting reports fcount 1.
        assertEquals(8, data(call(l -> sender.createNumcip(mac, 8, l, false))).get("fcip").getAsString().length());
        assertEquals(1, data(call(l -> sender.getLockNumcipList(lock, 1, 8, l, false))).getAsJsonArray("flist").size());
        assertEquals(1, data(call(l -> sender.deleteLockNumcip(mac, lock, l, false))).get("fcount").getAsInt());
        ok(call(l -> sender.uploadLockRecord(lock, "opened", l, false)));
        // The uploaded record comes back as the jsondata of the first list entry.
        assertEquals("opened", data(call(l -> sender.getLockRecordList(mac, "", lock, 10, 0, l, false))).getAsJsonArray("flist")
                .get(0).getAsJsonObject().get("jsondata").getAsString());

        data(call(l -> sender.lockShare("", mac, lock, "guest", l, false)));
        // authcode returns the fcode that another account redeems with bindByQrcode below.
        String code = data(call(l -> sender.authcode(mac, l, false))).get("fcode").getAsString();
        // From here the calls are made as a new account, which gets the lock through the code
        // rather than by owning it.
        login(sender, register(sender), "secret");
        ok(call(l -> sender.bindByQrcode("", code, l, false)));
        // The share list then holds two entries: the "guest" share and the one from the QR code
        // bind.
        assertEquals(2, data(call(l -> sender.getlockShareList(mac, 1, 0, l, false))).getAsJsonArray("flist").size());
        ok(call(l -> sender.stopLockShare("", mac, lock, "guest", l, false)));
        JsonArray active = data(call(l -> sender.getlockShareList(mac, 1, 0, l, false))).getAsJsonArray("flist");
        // Stopping the "guest" share leaves the QR code entry first among the active ones;
        // StopLockAllShare then reports the one share still running.
        assertEquals("qrcode", active.get(0).getAsJsonObject().get("jsondata").getAsString());
        assertEquals(1, data(call(l -> sender.StopLockAllShare(mac, lock, "", l, false))).get("fcount").getAsInt());
        // unbindLock from the account that only holds a share is answered with code 10.
        assertEquals(10, base(l -> sender.unbindLock("", lock, l, false)).getCode());
    }

    @Test
    public void failedCallReachesOnError() {
        // DHCalls.error returns the Throwable that reached onError, here for a file the server
        // does not have.
        Throwable e = DHCalls.<ResponseBody>error(l -> sender.downFile(CallavexCloud.url() + "/res/file/missing.jpg", l, false));
        // The Throwable is the RxJava adapter's HttpException, whose code() is the HTTP status
        // 404.
        assertEquals(404, ((HttpException) e).code());
    }
}
