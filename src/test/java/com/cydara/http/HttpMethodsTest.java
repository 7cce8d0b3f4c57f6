/*
 * Runs HttpMethods' requests the way app code does, passing a SubscriberListener, and checks what
 * reaches onNext or onError. call hands an Answer to the request, then idles the main looper until
 * one callback has fired; next, ok and code build on it to demand onNext, demand error_code "0",
 * or return the error code. Tests share the client and the static counter accounts. The
 * before-method sets the debug hosts again from the cydara.cloud and cydara.vas system properties
 * before every test, and the counter keeps emails, phones, device ids and store ids distinct.
 * Session data written by login is read back through SharedPrefreUtils.
 */
package com.cydara.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cydara.entity.AccountInfoResult;
import com.cydara.entity.DeviceBindMasterResult;
import com.cydara.entity.DeviceBindedStatusResult;
import com.cydara.entity.DeviceSync;
import com.cydara.entity.GetAccountByPhoneNoResult;
import com.cydara.entity.GetDevicePwdResult;
import com.cydara.entity.GetGuestListResult;
import com.cydara.entity.GetInviteCodeResult;
import com.cydara.entity.GetSharedDeviceInfoResult;
import com.cydara.entity.HttpMode;
import com.cydara.entity.HttpResult;
import com.cydara.entity.HttpWXResult;
import com.cydara.entity.LoadDeviceResult;
import com.cydara.entity.LoginResult;
import com.cydara.entity.OptionType;
import com.cydara.entity.SystemMessageResult;
import com.cydara.entity.ThirdPartyLoginResult;
import com.cydara.entity.UploadPictureResult;
import com.cydara.entity.VasBaseResult;
import com.cydara.entity.VasCloudAlarmResult;
import com.cydara.entity.VasPlaybackableResult;
import com.cydara.entity.WXAccessAndRefreshToken;
import com.cydara.entity.WXSubscribeAccessToken;
import com.cydara.entity.WXSubscribePostReq;
import com.cydara.entity.WeChatInfo;
import com.cydara.request.MasterDeviceSync;
import com.cydara.subscribers.SubscriberListener;
import com.cydara.utils.DeviceInfoCastUtils;
import com.cydara.utils.SharedPrefreUtils;

import host.CydaraCloud;
import host.Stands;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/** The cloud client's calls, made as a caller makes them, against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings({"rawtypes", "unchecked"})
public class HttpMethodsTest {

    // Taken from getInstance and kept for the whole class; tests that switch mode or hosts rely on
    // pointAtStandIn setting them again before the next test.
    private final HttpMethods api = HttpMethods.getInstance();
    // Bumped for every generated email, phone, device id, store id or authorization code, so no
    // two made in one run collide.
    private static int accounts;

    @Before
    public void pointAtStandIn() throws Exception {
        Stands.start();
        // The sender is given the application context before the client is configured.
        HttpSender.getInstance().initContext(RuntimeEnvironment.getApplication());
        // The cloud host comes from a system property. This call is what puts the client in DEBUG,
        // since setting only the added server leaves it in RELEASE.
        api.openDebugMode(System.getProperty("cydara.cloud"));
        api.openAddedServerDebugMode(System.getProperty("cydara.vas"));
        assertEquals(HttpMode.DEBUG, api.getHttpMode());
        // The hub can be null; when present, its paths are cleared so none are left over from an
        // earlier test.
        if (api.getServiceHub() != null) {
            api.getServiceHub().clearAllPath();
        }
    }

    @Test
    public void loginAndThirdPartyLoginStoreTheSessionThatLaterCallsCarry() {
        String email = newEmail();
        ok(l -> api.register("1", email, "", "", "pw1", "pw1", "", "1", "0", "", l));
        LoginResult login = ok(l -> api.login(email, "pw1", l));
        SharedPrefreUtils stored = SharedPrefreUtils.getInstance();
        Context context = RuntimeEnvironment.getApplication();
        // Login stores the session id under HTTP_SESSIONID for later calls to carry.
        assertEquals(login.getSessionID(), stored.getStringData(context, "HTTP_SESSIONID"));
        // The TOKEN begins with the user id as eight lowercase hex digits; a user id of 26 gives
        // "0000001a".
        assertEquals(String.format("%08x", Integer.parseInt(login.getUserID())), stored.getStringData(context, "TOKEN").substring(0, 8));
        assertEquals(email, this.<AccountInfoResult>ok(l -> api.getAccountInfo(l)).getEmail());
        // the account number: "0" and the number, which login turns into the user id
        String number = "0" + (Integer.parseInt(login.getUserID()) & 0x7fffffff);
        assertEquals(login.getUserID(), this.<LoginResult>ok(l -> api.login(number, "pw1", l)).getUserID());
        // a phone number with a leading 0, too long for an account number, signs in as typed
        String phone = "0" + (7700900000L + ++accounts);
        ok(l -> api.getPhoneCode("44", phone, l));
        // OUTBOX, keyed by country code then number, holds the code that getPhoneCode sent;
        // setAccountInfo uses it to attach the phone to the account.
        ok(l -> api.setAccountInfo(phone, email, "44", "pw1", "1", CydaraCloud.OUTBOX.get("44" + phone), "0", "", l));
        assertEquals(login.getUserID(), this.<LoginResult>ok(l -> api.login(phone, "pw1", l)).getUserID());

        ThirdPartyLoginResult third = ok(l -> thirdLogin("union-" + email, l));
        // Third-party login signs in a different account, whose email is empty.
        assertEquals("", this.<AccountInfoResult>ok(l -> api.getAccountInfo(l)).getEmail());
        // The same union id signs in the same account again.
        assertEquals(third.getUserID(), this.<ThirdPartyLoginResult>ok(l -> thirdLogin("union-" + email, l)).getUserID());
        ok(l -> api.exit_application(l));
        // After exit_application the stored IS_TO_LOGIN flag reads false.
        assertFalse(stored.getBooleanData(context, "IS_TO_LOGIN"));
    }

    @Test
    public void registerWithVerifiedPhoneAndMailCodes() {
        String phone = "1380000" + (1000 + ++accounts);
        ok(l -> api.getPhoneCode("86", phone, l));
        // A wrong code is answered with error_code "6" on onNext, not on onError.
        assertEquals("6", code(l -> api.verifyPhoneCode("86", phone, "x", l)));
        ok(l -> api.verifyPhoneCode("86", phone, CydaraCloud.OUTBOX.get("86" + phone), l));
        String email = newEmail();
        // The mail code lands in OUTBOX under the address itself and is passed to register next to
        // the phone code.
        ok(l -> api.sendEmailVercode(email, "1", l));
        ok(l -> api.register("1", email, "86", phone, "pw", "pw", CydaraCloud.OUTBOX.get("86" + phone), "1", "1",
                CydaraCloud.OUTBOX.get(email), l));
        ok(l -> api.login(phone, "pw", l));
        // Registering with the mail code leaves the email marked valid, "1".
        assertEquals("1", this.<AccountInfoResult>ok(l -> api.getAccountInfo(l)).getEmailValided());
    }

    @Test
    public void accountInfoAndPasswordChange() {
        String email = signUp("old");
        String phone = "1390000" + (1000 + ++accounts);
        ok(l -> api.getPhoneCode("86", phone, l));
        // The phone code is fetched first, so setAccountInfo can add the phone to the account that
        // signed up by email.
        ok(l -> api.setAccountInfo(phone, email, "86", "old", "1", CydaraCloud.OUTBOX.get("86" + phone), "0", "", l));
        assertEquals(phone, this.<AccountInfoResult>ok(l -> api.getAccountInfo(l)).getPhone());
        ok(l -> api.modifyLoginPassword("old", "new", "new", l));
        // The old password now fails with "3", while the new one signs in through the phone added
        // above.
        assertEquals("3", code(l -> api.login(email, "old", l)));
        ok(l -> api.login(phone, "new", l));
    }

    @Test
    public void passwordRecoveryByPhone() {
        String phone = "1370000" + (1000 + ++accounts);
        ok(l -> api.getPhoneCode("86", phone, l));
        ok(l -> api.register("1", "", "86", phone, "forgotten", "forgotten", CydaraCloud.OUTBOX.get("86" + phone),
                "1", "0", "", l));
        ok(l -> api.getAccountExist(phone, l));
        // An unknown account is answered "5", where the registered phone above succeeds.
        assertEquals("5", code(l -> api.getAccountExist("nobody", l)));
        // The ID and VKey from this lookup tie the next two calls to the account.
        GetAccountByPhoneNoResult account = ok(l -> api.getAccountByPhoneNO("86", phone, l));
        // No new code is requested: the code sent before registering is passed again.
        ok(l -> api.getCheckPhoneVKey(account.getID(), account.getVKey(), "86", phone,
                CydaraCloud.OUTBOX.get("86" + phone), l));
        // Once the phone check has passed, resetPwd sets the password that the next login uses.
        ok(l -> api.resetPwd(account.getID(), account.getVKey(), "again", "again", l));
        ok(l -> api.login(phone, "again", l));
    }

    @Test
    public void deviceListFollowsAddModifyDeleteAndUpgrade() {
        signUp("pw");
        ok(l -> api.addDevice(device("1001", "Front door"), l));
        ok(l -> api.addDevice(device("1002", "Garage"), l));
        ok(l -> api.modifyDevice(device("1001", "Back door"), l));
        ok(l -> api.deleteDevice("1002", "2", l));
        ok(l -> api.upgradeDeviceInfo(Collections.singletonList(device("1003", "Hall")), OptionType.Add, l));
        // Of the four changes, 1002 was deleted, so the list holds 1001 with its new remark, then
        // 1003 added through upgradeDeviceInfo.
        LoadDeviceResult load = ok(l -> api.loadDeviceInfo("", 10, 0, "", l));
        List<DeviceSync> devices = DeviceInfoCastUtils.getDevices(load.getDeviceInfo());
        assertEquals(2, devices.size());
        assertEquals("1001", devices.get(0).getDeviceID());
        assertEquals("Back door", devices.get(0).getRemarkName());
        assertEquals("1003", devices.get(1).getDeviceID());
        assertEquals("5", load.getLastUpgradeFlag());
        // next, not ok, so this checks only that an Update with an empty list reaches onNext.
        next(l -> api.upgradeDeviceInfo(Collections.emptyList(), OptionType.Update, l));
    }

    @Test
    public void ownerBindingAndDevicePassword() {
        // A new id on each run, prefixed "2", so this device was never bound before.
        String dev = "2" + (1000 + ++accounts);
        signUp("pw");
        DeviceBindMasterResult bound = ok(l -> api.deviceBindMaster(master(dev, "key1"), 1, 1, l));
        assertEquals("1", this.<DeviceBindedStatusResult>ok(l -> api.getDeviceBindedStatus(dev, l)).getBindedCount());
        // The new secret key replaces the one bound above, and getDevicePwd reports key2.
        ok(l -> api.updateDevicePwd(master(dev, "key2"), 2, 1, l));
        assertEquals("key2", this.<GetDevicePwdResult>ok(l -> api.getDevicePwd(dev, l)).getSecretKey());

        // A second account signs in and tries to bind the same device.
        signUp("pw");
        // This failure arrives on onNext, so next is used: error_code "7", carrying the first
        // owner's account.
        DeviceBindMasterResult taken = next(l -> api.deviceBindMaster(master(dev, "key3"), 1, 1, l));
        assertEquals("7", taken.getError_code());
        assertEquals(bound.getAccount(), taken.getAccount());
    }

    @Test
    public void guestsSharedFromTheOwnersDevice() {
        String dev = "3" + (1000 + ++accounts);
        signUp("pw");
        ok(l -> api.deviceBindMaster(master(dev, "key"), 1, 1, l));
        // The invite code resolves to this device through getSharedDeviceInfo.
        GetInviteCodeResult invite = ok(l -> api.getInviteCode(dev, "3", l));
        assertEquals(dev, this.<GetSharedDeviceInfoResult>ok(l -> api.getSharedDeviceInfo(invite.getInviteCode(), "0", l))
                .getDeviceID());
        ok(l -> api.shareByPhoneOrEmail(dev, "3", "guest@mail.test", "Grandma", "hello", "1", l));
        // The permission is sent as the string "7" and read back from the guest list as the int 7.
        ok(l -> api.modifyPermission(dev, "guest@mail.test", "7", l));
        GetGuestListResult list = ok(l -> api.getGuestList(dev, l));
        assertEquals(1, list.getGuestCount());
        assertEquals("guest@mail.test", list.getGuestList().get(0).getGuestID());
        assertEquals(7, list.getGuestList().get(0).getPermission());
        assertEquals("Grandma", list.getGuestList().get(0).getNickName());
        // Deleting the only guest brings the count to 0.
        ok(l -> api.deleteGuestInfo(dev, "guest@mail.test", l));
        assertEquals(0, this.<GetGuestListResult>ok(l -> api.getGuestList(dev, l)).getGuestCount());
    }

    @Test
    public void alarmRecordsSystemMessagesAndStore() {
        signUp("pw");
        ok(l -> api.getAlarmRecordList("0", 20, 0, l));
        ok(l -> api.getAlarmMessage(20, 0, l));
        String store = "store" + ++accounts;
        // The store is unknown until setStoreId, so the first lookup answers "5" and the second
        // succeeds with no records.
        assertEquals("5", code(l -> api.getSystemMessage(store, 10, 0, l)));
        ok(l -> api.setStoreId(store, l));
        SystemMessageResult messages = ok(l -> api.getSystemMessage(store, 10, 0, l));
        assertEquals("0", messages.getRecordCount());
        SystemMessageResult.SystemMessage first = new SystemMessageResult.SystemMessage();
        SystemMessageResult.SystemMessage second = new SystemMessageResult.SystemMessage();
        first.msgId = "12";
        second.msgId = "2";
        // Messages with different msgId values are unequal, and equals(null) returns false instead
        // of throwing.
        assertFalse(first.equals(second));
        assertFalse(first.equals(null));
        ok(l -> api.getMallUrl(store, l));
    }

    @Test
    public void pushBindingOnCloudAndVas() {
        // login's answer supplies the user id that bindALiPush is given.
        LoginResult login = ok(l -> api.login(signUp("pw"), "pw", l));
        ok(l -> api.bindThirdPush("1", "getui", "", "", "brand", "", "", l));
        ok(l -> api.bindALiPush(login.getUserID(), "appkey", "device-token", l));
        ok(l -> api.unBindALiPush(l));
    }

    @Test
    public void updatesPicturesFeedbackAndLocationGoToTheirHosts() throws Exception {
        ok(l -> api.appUpdate(l));
        ok(l -> api.getDeviceVersionUpdateInfo("1001,1,2", l));
        File picture = File.createTempFile("picture", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        UploadPictureResult uploaded = ok(l -> api.uploadImage(picture.getPath(), l));
        // The furl from the upload answer points at the resource host, and the feedback below
        // carries it as its picture.
        assertTrue(uploaded.getFurl().startsWith("http://res.bellhost.example/"));
        ok(l -> api.addFeedback("555", "it works", uploaded.getFurl(), "1", "1.0", "1", "phone", l));
        ok(l -> api.uploadLocation("52.1,4.3", l));
    }

    @Test
    public void vasCloudPlaybackAndMessages() {
        signUp("pw");
        // A camera with nothing recorded has an empty playback list.
        assertTrue(this.<VasBaseResult<List<VasPlaybackableResult>>>ok(l -> api.queryPlaybackableList("4001", "2024-01-01", l)).getData().isEmpty());
        ok(l -> api.noteMonitorEvent("4001", "1", "1700000000", "motion", l));
        // The event noted above is the first message listed, with the same text and timestamp.
        VasBaseResult<List<VasCloudAlarmResult>> list = ok(l -> api.loadCloudMsgList("4001", "0", l));
        VasCloudAlarmResult event = list.getData().get(0);
        assertEquals("motion", event.getMessage());
        assertEquals("1700000000", event.getN_timestamp());
        ok(l -> api.getAccountInfo(l));
        // The detail looked up by msgid holds the same message text.
        assertEquals("motion", this.<VasBaseResult<VasCloudAlarmResult>>ok(l -> api.getCloudMsgDetail(event.getMsgid(), l))
                .getData().getMessage());
        ok(l -> api.removeCloudMsgById(event.getMsgid(), l));
        // After removal the list is empty again.
        assertTrue(this.<VasBaseResult<List<VasCloudAlarmResult>>>ok(l -> api.loadCloudMsgList("4001", "0", l)).getData().isEmpty());
        ok(l -> api.getPermission("4001", "1", l));
        // No download URL exists for these arguments, and the server answers "5" on onNext.
        assertEquals("5", code(l -> api.getPlaybackDownloadUrl("4001", "1", "2", l)));
        // a call that is not retried reports a host it cannot reach
        api.openAddedServerDebugMode("http://127.0.0.1:9/");
        api.getHttpMode();
        // call, not next, is used because this answer is expected on onError; its code is compared
        // as a string.
        assertEquals("30401003", call(l -> api.getPermission("4001", "1", l)).code);
    }

    @Test
    public void weChatTokensUserInfoAndSubscribeMessage() {
        // Each run uses a new authorization code. The tokens then chain: the refresh_token goes
        // into the refresh, and the refreshed access token with the openid into the user info.
        WXAccessAndRefreshToken token = next(l ->
                api.getWXAccessToken("code" + ++accounts, "wxapp", "secret", "authorization_code", l));
        WXAccessAndRefreshToken refreshed = next(l ->
                api.refreshWXToken("wxapp", token.getRefresh_token(), "refresh_token", l));
        WeChatInfo user = next(l ->
                api.getWeChatUserInfo(refreshed.getAccess_token(), token.getOpenid(), l));
        assertEquals(token.getOpenid(), user.getOpenid());
        assertNotNull(user.getUnionid());
        // The app token for subscribe messages is requested separately with a client credential;
        // errcode 0 on the post means the message was accepted.
        WXSubscribeAccessToken appToken = next(l ->
                api.getWXSubscribeAccessToken("client_credential", "wxapp", "secret", l));
        HttpWXResult sent = next(l -> api.postSubscribeToUser(appToken.getAccess_token(),
                new WXSubscribePostReq(user.getOpenid(), "template", "Alarm"), l));
        assertEquals(0, sent.getErrcode());
        // WeChat's requests carry none of the cloud's public parameters
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RetrofitLog")) {
            // The log line is the assertion message, so a failure shows which request carried the
            // parameter.
            assertFalse(item.msg, item.msg.contains("api.weixin.qq.com") && item.msg.contains("AppToken="));
        }
    }

    @Test
    public void debugModeSwitchesHosts() {
        // closeDebugMode alone switches the client to RELEASE.
        api.closeDebugMode();
        assertEquals(HttpMode.RELEASE, api.getHttpMode());
        // in release mode no request reaches the log
        call(l -> api.getCountryCodeList(l));
        // The request's outcome is not checked; only that nothing was logged under RetrofitLog.
        assertTrue(ShadowLog.getLogsForTag("RetrofitLog").isEmpty());
        api.openAddedServerDebugMode(System.getProperty("cydara.vas"));
        // Setting the added server's host keeps the mode RELEASE; only openDebugMode changes it.
        assertEquals(HttpMode.RELEASE, api.getHttpMode());
        // several hosts: an English-speaking caller starts with the last
        api.openDebugMode("http://127.0.0.1:9/|" + System.getProperty("cydara.cloud"));
        assertEquals(HttpMode.DEBUG, api.getHttpMode());
        ok(l -> api.getCountryCodeList(l));
    }

    @Test
    public void serverErrorCodes() {
        String email = signUp("pw");
        // A wrong password is answered "3" on onNext.
        assertEquals("3", code(l -> api.login(email, "wrong", l)));
        ok(l -> api.exit_application(l));
        // After logging out, getAccountInfo reaches onError with "1001" and no value.
        Answer afterLogout = call(l -> api.getAccountInfo(l));
        assertNull(afterLogout.value);
        assertEquals("1001", afterLogout.code);
    }

    // Any exception from ThirdLogin becomes an AssertionError, so the test fails at once instead
    // of call waiting for an answer that never comes.
    private void thirdLogin(String unionId, SubscriberListener l) {
        try {
            api.ThirdLogin("1", unionId, null, null, null, "2", "nick", l);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String newEmail() {
        return "user" + ++accounts + "-" + System.nanoTime() + "@mail.test";
    }

    /** A new account, logged in. */
    private String signUp(String password) {
        // The email is returned so a caller can log in with it again; register and login must both
        // answer "0".
        String email = newEmail();
        ok(l -> api.register("1", email, "", "", password, password, "", "1", "0", "", l));
        ok(l -> api.login(email, password, l));
        return email;
    }

    private static DeviceSync device(String id, String remark) {
        // Every field but the id and remark is fixed; the secret key is "k" plus the id, e.g.
        // "k1001".
        DeviceSync d = new DeviceSync();
        d.setDeviceID(id);
        d.setModifyTime("1");
        d.setDeviceInfoVersion("1");
        d.setGroupID("0");
        d.setPermission("0");
        d.setSecretKey("k" + id);
        d.setRemarkName(remark);
        return d;
    }

    private static MasterDeviceSync master(String id, String key) {
        // master keeps the fields from device but replaces the secret key, and names the guest
        // "guest-" plus that key.
        DeviceSync d = device(id, "Camera " + id);
        d.setSecretKey(key);
        return new MasterDeviceSync("guest-" + key, d, 1, "00:11:22:33:44:55");
    }

    /** The answer to one call that reached onNext with error_code "0". */
    private <T extends HttpResult> T ok(Consumer<SubscriberListener> request) {
        T result = next(request);
        // Fails unless error_code is "0"; the message carries getError to show the cause.
        assertEquals("error " + result.getError(), "0", result.getError_code());
        return result;
    }

    /** The error_code of the answer that reached onNext. */
    private String code(Consumer<SubscriberListener> request) {
        // The code is returned unchecked, for callers that expect a failure to arrive on onNext.
        return this.<HttpResult>next(request).getError_code();
    }

    /** The answer to one call that reached onNext. */
    @SuppressWarnings("unchecked")
    private <T> T next(Consumer<SubscriberListener> request) {
        Answer a = call(request);
        // Reaching onError fails here with its code. The cast is unchecked, so a wrong T fails
        // only where the caller uses the value.
        assertNull("onError " + a.code, a.code);
        return (T) a.value;
    }

    /** Makes one call as a caller does and lets the main looper run until its answer arrives. */
    private Answer call(Consumer<SubscriberListener> request) {
        Answer a = new Answer();
        request.accept(a);
        // Up to 1000 rounds of idling the main looper and sleeping 10 ms, about ten seconds,
        // before "no answer" fails the test; idling lets callbacks posted to the main looper run.
        for (int i = 0; i < 1000 && !a.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer", a.done);
        return a;
    }

    // Takes one call's answer: onNext stores the value, onError the code, and either sets done,
    // which ends call's wait; onStart does nothing.
    private static final class Answer implements SubscriberListener<Object> {
        Object value;
        String code;
        boolean done;

        @Override
        public void onStart() {
        }

        @Override
        public void onNext(Object t) {
            value = t;
            done = true;
        }

        @Override
        public void onError(String code, Throwable e) {
            this.code = code;
            done = true;
        }
    }
}
