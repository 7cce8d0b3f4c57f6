/*
 * Runs DHSender's account calls end to end through the DHCalls helpers. setUp gets the sender
 * before each test. Each test registers a new phone account with register, so tests don't share
 * accounts, and after a login the later calls run in that session. Every step checks either a
 * given answer code or code 0 through ok and data.
 */
package com.callavex.http;

import com.google.gson.JsonObject;

import host.callavex.CallavexCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.callavex.http.DHCalls.base;
import static com.callavex.http.DHCalls.call;
import static com.callavex.http.DHCalls.data;
import static com.callavex.http.DHCalls.json;
import static com.callavex.http.DHCalls.keepSession;
import static com.callavex.http.DHCalls.login;
import static com.callavex.http.DHCalls.ok;
import static com.callavex.http.DHCalls.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DHSenderAccountTest {

    private DHSender sender;

    @Before
    public void setUp() throws Exception {
        sender = DHCalls.sender();
    }

    @Test
    public void logsInWithTheRegisteredPasswordAndOutAgain() {
        String phone = register(sender);
        // Before any login, a wrong password is refused with code 5.
        assertEquals(5, json(l -> sender.login(phone, "wrong", "", l, false)).get("code").getAsInt());
        String userId = login(sender, phone, "secret").get("fuserid").getAsString();
        // queryUserInfos giving the same user id shows the calls use the session kept by login.
        assertEquals(userId, data(call(l -> sender.queryUserInfos(l, false))).get("fuserid").getAsString());

        ok(call(l -> sender.logout("127.0.0.1", l, false)));
        // After logout, the same query answers code 1 instead of data.
        assertEquals(1, json(l -> sender.queryUserInfos(l, false)).get("code").getAsInt());
    }

    @Test
    public void resetsAndChangesPasswordsOfPhoneAndEmailAccounts() {
        String phone = register(sender);
        // Type "0" here comes before a password reset, while register asks with "1" before signing
        // up.
        ok(call(l -> sender.getPhoneSmsCode("86", phone, "0", l, false)));
        ok(call(l -> sender.pwdReset("86", phone, "reset", CallavexCloud.sentCode(phone), l, false)));
        login(sender, phone, "reset");
        // After the reset, changing from the old "secret" is refused with code 5.
        assertEquals(5, base(l -> sender.pwdModify("secret", "changed", l, false)).getCode());
        ok(call(l -> sender.pwdModify("reset", "changed", l, false)));
        login(sender, phone, "changed");

        // Built from the phone, so each run uses a new address.
        String email = phone + "@example.com";
        ok(call(l -> sender.getEmailCode(email, "1", l, false)));
        data(call(l -> sender.registerByEmail(email, "mail", CallavexCloud.sentCode(email), l, false)));
        ok(call(l -> sender.getEmailCode(email, "0", l, false)));
        ok(call(l -> sender.pwdResetByEmail(email, "mail2", CallavexCloud.sentCode(email), l, false)));
        login(sender, email, "mail2");
    }

    @Test
    public void smsAndEmailCodesAreCheckedAgainstTheCodeSent() {
        String phone = register(sender);
        // Asking again with type "1" for the registered phone gives code 3, while "0" is accepted.
        assertEquals(3, base(l -> sender.getPhoneSmsCode("86", phone, "1", l, false)).getCode());
        ok(call(l -> sender.getPhoneSmsCode("86", phone, "0", l, false)));
        // A code other than the one sent gives code 4.
        assertEquals(4, base(l -> sender.checkPhoneSmsCode("86", phone, "000000x", l, false)).getCode());
        ok(call(l -> sender.checkPhoneSmsCode("86", phone, CallavexCloud.sentCode(phone), l, false)));

        String email = phone + "@example.org";
        ok(call(l -> sender.getEmailCode(email, "1", l, false)));
        ok(call(l -> sender.checkEmailCode(email, CallavexCloud.sentCode(email), l, false)));
        data(call(l -> sender.getSmsSupportCode(l, false)));
    }

    @Test
    public void updatedUserInfoIsReadBackAndFound() {
        String phone = register(sender);
        login(sender, phone, "secret");
        ok(call(l -> sender.updateUserInfo("Alice", "http://127.0.0.1/a.jpg", l, false)));

        // queryUserInfo, queryUserInfos and findUserByAccount each read back the updated fields.
        assertEquals("Alice", data(call(l -> sender.queryUserInfo(l, false))).get("fnick").getAsString());
        assertEquals("http://127.0.0.1/a.jpg", data(call(l -> sender.queryUserInfos(l, false))).get("furl").getAsString());
        assertEquals("Alice", data(call(l -> sender.findUserByAccount(phone, l, false))).get("fnick").getAsString());
    }

    @Test
    public void thirdPartyAccountsPhoneEmailAndWeChatBind() {
        String phone = register(sender);
        String openId = "wx-" + phone;
        // The openId isn't bound yet, so the third-party login answers code 7.
        assertEquals(7, json(l -> sender.thirdLogin("wechat", openId, l, false)).get("code").getAsInt());
        String userId = data(call(l -> sender.thirdBindUser("wechat", openId, "1", phone, "secret", l, false)))
                .get("fuserid").getAsString();
        // The session is kept by hand here, since login() only covers account and password.
        assertEquals(userId, keepSession(data(call(l -> sender.thirdLogin("wechat", openId, l, false)))).get("fuserid").getAsString());

        String other = DHCalls.newPhone();
        ok(call(l -> sender.getPhoneSmsCode("86", other, "1", l, false)));
        // Binds a second phone and then an email to the account in session; afterwards both log in
        // with the password "both" given to emailBind.
        ok(call(l -> sender.phoneNumBind("86", other, CallavexCloud.sentCode(other), "", l, false)));
        ok(call(l -> sender.getEmailCode(phone + "@example.net", "1", l, false)));
        ok(call(l -> sender.emailBind(phone + "@example.net", CallavexCloud.sentCode(phone + "@example.net"), "both", l, false)));
        login(sender, other, "both");
        login(sender, phone + "@example.net", "both");

        ok(call(l -> sender.bindWeChatLogin(openId, l, false)));
        ok(call(l -> sender.sendWxSubMessage(openId, 1, l, false)));
        // After the subscription message with scene 1, the system message list contains the text
        // "scene 1".
        assertTrue(data(call(l -> sender.getSystemMessagesList(l, false))).toString().contains("scene 1"));
    }

    @Test
    public void systemMessagesListAndOpen() {
        login(sender, register(sender), "secret");
        // A new account's first system message has the title "Welcome".
        JsonObject welcome = data(call(l -> sender.getSystemMessagesList(l, false))).getAsJsonArray("flist").get(0).getAsJsonObject();
        assertEquals("Welcome", welcome.get("ftitle").getAsString());

        JsonObject opened = data(call(l -> sender.getSysteMsessageInfo(welcome.get("fmessageid").getAsString(), l, false)));
        // Opening the message reads it back with fread 1; an unknown id gives code 12.
        assertEquals(1, opened.get("fread").getAsInt());
        assertEquals(12, json(l -> sender.getSysteMsessageInfo("none", l, false)).get("code").getAsInt());
    }

    @Test
    public void pushBindsAndUnbinds() {
        String userId = login(sender, register(sender), "secret").get("fuserid").getAsString();
        ok(call(l -> sender.bindingPushToken(userId, "0", "android", "getui", "", "ali-1", "", l, false)));
        ok(call(l -> sender.unbindALiPush(userId, l, false)));
        // A second unbind for the same user gives code 13.
        assertEquals(13, base(l -> sender.unbindALiPush(userId, l, false)).getCode());
    }
}
