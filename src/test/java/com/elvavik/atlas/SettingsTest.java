/*
 * Drives the settings screens under Robolectric against the host services that Stands.start brings
 * up before each test. Each test checks what a screen shows, the toasts it raises, and what
 * reaches the gateway, the server, the mail outbox, the local database and the shared values. Most
 * tests first call owner, which registers a phone as a gateway's owner and stores the returned
 * session id, so the screens run as that owner. Asynchronous results are awaited with waitFor.
 * Where the same toast text can appear twice, ShadowToast is reset first so an earlier toast can't
 * satisfy the wait.
 */
package com.elvavik.atlas;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elvavik.atlas.db.DBManager;
import com.elvavik.atlas.entity.UserInfo;
import com.elvavik.atlas.utils.StringTool;
import com.elvavik.atlas.view.NormalInputDialog;
import com.elvavik.atlas.view.PaymentDialog;
import com.elvavik.atlas.view.ShareDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.Gateway;
import host.Smtp;
import host.Stands;
import host.backend.Backend;

import static com.elvavik.atlas.FirstRunTest.call;
import static com.elvavik.atlas.FirstRunTest.next;
import static com.elvavik.atlas.FirstRunTest.phone;
import static com.elvavik.atlas.FirstRunTest.sid;
import static com.elvavik.atlas.FirstRunTest.type;
import static com.elvavik.atlas.FirstRunTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens: profile, feedback, lock password, about, share and payment. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void startStands() throws Exception {
        // This runs before every test, so each test starts with Backend up; the test that stops
        // Backend starts it again itself.
        Stands.start();
    }

    /** Registers the phone as a gateway's owner and logs in as the app does. */
    static String owner(String phonemac, String gwmac) throws Exception {
        call(t -> t.register(phonemac, gwmac, "Home", "5550170"));
        // The regex puts a colon after every pair of characters except the last, so ACCF23000071
        // becomes AC:CF:23:00:00:71.
        phone(phonemac.replaceAll("(..)(?!$)", "$1:"));
        String sid = sid(phonemac);
        // The session id goes under SID in the shared values, as the app stores it after login.
        Zksmart.zksmart.editShare("SID", sid);
        return sid;
    }

    /** The name and phone load; an edit goes to each gateway, the database and the server. */
    @Test
    public void profileLoadsAndSavesEverywhere() throws Exception {
        String sid = owner("ACCF23000071", "ACCF23A00071");
        // The server holds a profile before the screen opens, so the fields below must be filled
        // from it.
        call(t -> t.upDataUserInfo(sid, "Ann", "5550171"));
        Activity profile = Robolectric.buildActivity(PersonMsgActivity.class).setup().get();
        EditText name = profile.findViewById(R.id.username);
        // The name fills in asynchronously, so it is polled; the phone field is then read
        // directly.
        waitFor(() -> "Ann".equals(name.getText().toString()));
        assertEquals("5550171", ((EditText) profile.findViewById(R.id.userphone)).getText().toString());
        // the loading dialog stays up until the gateway list that commit sends to has arrived
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        type(profile, R.id.username, "Bob");
        type(profile, R.id.userphone, "5550172");
        profile.findViewById(R.id.commit_userinfo).performClick();
        // The gateway, server and database are read only once the screen is finishing.
        waitFor(profile::isFinishing);
        assertEquals("5550172", Gateway.value("ACCF23A00071", "028/1"));
        // Backend.info returns the stored name at index 0 and the phone at index 1.
        assertEquals("Bob", Backend.get().info("ACCF23000071")[0]);
        assertEquals("5550172", Backend.get().info("ACCF23000071")[1]);
        // The database may hold several rows, so every row is checked and the results ORed; the
        // assertion needs one row with both the new name and the new phone.
        boolean saved = false;
        for (UserInfo info : new DBManager(profile).getUserInfos()) {
            saved |= "Bob".equals(info.getUserName()) && "5550172".equals(info.getPhoneNum());
        }
        assertTrue(saved);
        // the next visit loads the saved profile
        Activity again = Robolectric.buildActivity(PersonMsgActivity.class).setup().get();
        // A fresh activity shows that the load path reads what was saved.
        waitFor(() -> "Bob".equals(((EditText) again.findViewById(R.id.username)).getText().toString()));
    }

    /** With no profile stored the fields are empty; a failed gateway list fails the commit, an empty one sends the profile to the server alone. */
    @Test
    public void profileWithoutStoredInfoOrGateways() throws Exception {
        String sid = owner("ACCF23000077", "ACCF23A00077");
        // Member info is set to an empty JSON array, so later screens find no stored profile.
        call(t -> t.config("0", sid, "memberinfo", "[]"));
        // With Backend stopped while the screen opens, its gateway list request fails, yet the
        // loading dialog must still close.
        Backend.stop();
        Activity failed = Robolectric.buildActivity(PersonMsgActivity.class).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Backend is back up before the commit, so the Failed toast comes from the gateway list
        // that never loaded.
        Backend.start();
        type(failed, R.id.username, "Ann");
        type(failed, R.id.userphone, "5550177");
        failed.findViewById(R.id.commit_userinfo).performClick();
        waitFor(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());

        // Deleting the only gateway leaves an empty list, the case where the profile goes to the
        // server alone.
        call(t -> t.delHostDevice("ACCF23A00077", sid));
        Activity profile = Robolectric.buildActivity(PersonMsgActivity.class).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", ((EditText) profile.findViewById(R.id.username)).getText().toString());
        type(profile, R.id.username, "Ann");
        type(profile, R.id.userphone, "5550177");
        profile.findViewById(R.id.commit_userinfo).performClick();
        waitFor(profile::isFinishing);
        assertEquals("Ann", Backend.get().info("ACCF23000077")[0]);
    }

    /** An empty content is asked for; the sent feedback reaches the server and thanks the user. */
    @Test
    public void feedbackIsSent() throws Exception {
        owner("ACCF23000072", "ACCF23A00072");
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(feedback, R.id.yourname, "Ann");
        type(feedback, R.id.yournum, "5550172");
        feedback.findViewById(R.id.commit).performClick();
        // The empty-content check runs before any request, so its toast can be read without
        // waiting.
        assertEquals("Please enter your feedback", ShadowToast.getTextOfLatestToast());

        // The ampersand must reach the server's content field exactly as typed.
        type(feedback, R.id.appraise_content, "The alarm is loud & clear");
        feedback.findViewById(R.id.commit).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        // The newest feedback is the last element of the server's list.
        assertEquals("The alarm is loud & clear", Backend.get().feedbacks.get(Backend.get().feedbacks.size() - 1).get("content"));
    }

    /** The code arrives by mail; a short or wrong code is refused, the mailed one creates the password. */
    @Test
    public void lockPasswordIsCreatedWithMailedCode() throws Exception {
        owner("ACCF23000073", "ACCF23A00073");
        Activity create = Robolectric.buildActivity(CreatePasswordActivity.class).setup().get();
        type(create, R.id.email, "ann@atlas.test");
        type(create, R.id.password1, "2468");
        type(create, R.id.password2, "2468");
        // Counting the outbox first gives the index of the mail this request sends, whatever
        // earlier tests left there.
        int mails = Smtp.MAILS.size();
        create.findViewById(R.id.get_code).performClick();
        waitFor(() -> "The code was sent to your e-mail".equals(ShadowToast.getTextOfLatestToast()));
        String mail = Smtp.MAILS.get(mails);
        assertTrue(mail, mail.startsWith("To: <ann@atlas.test>"));
        // The code is the six digits after "code is: " in the mail.
        Matcher code = Pattern.compile("code is: (\\d{6})").matcher(mail);
        assertTrue(mail, code.find());

        type(create, R.id.code, "123");
        create.findViewById(R.id.create).performClick();
        // A three-digit code is refused at once, before any request.
        assertEquals("The verification code is wrong", ShadowToast.getTextOfLatestToast());
        // This picks a six-digit code that differs from the mailed one: 999999, or 999998 if the
        // mailed code is 999999.
        type(create, R.id.code, code.group(1).equals("999999") ? "999998" : "999999");
        create.findViewById(R.id.create).performClick();
        // This refusal arrives asynchronously with the same text as the last one, so without the
        // reset the wait would pass at once.
        ShadowToast.reset();
        waitFor(() -> "The verification code is wrong".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must leave no password stored.
        assertNull(Zksmart.zksmart.getShareVlues("password"));

        type(create, R.id.code, code.group(1));
        create.findViewById(R.id.create).performClick();
        waitFor(create::isFinishing);
        assertEquals("2468", Zksmart.zksmart.getShareVlues("password"));
        assertEquals("0", Zksmart.zksmart.getShareVlues("pw_status"));
        assertEquals("2468", Backend.get().lock("ACCF23000073")[0]);
    }

    /** About shows the app's version. */
    @Test
    public void aboutShowsVersion() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String version = ((TextView) about.findViewById(R.id.versionname)).getText().toString();
        // The expected text uses StringTool.getVersionName for the same activity, not a fixed
        // version.
        assertEquals("Version: Atlas " + StringTool.getVersionName(about), version);
    }

    /** Sharing by SMS opens the composer with the text (a device with none says so); the input dialog types a password as text; a renewal order is made and stays unpaid. */
    @Test
    public void shareOpensIntentsAndPaymentEndsUnpaid() throws Exception {
        // AboutActivity serves only as the context the dialogs are built with.
        Activity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ShareDialog share = new ShareDialog(host);
        share.setContent("Join my home: 123456");
        share.show();
        share.findViewById(R.id.weixin).performClick();
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
        // With this check on, Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves, so the SMS share takes its no-app path. With the check off, the same
        // click starts the composer, which next takes.
        shadowOf(host.getApplication()).checkActivities(true);
        share.findViewById(R.id.sms).performClick();
        assertEquals("No app on this device can send SMS", ShadowToast.getTextOfLatestToast());
        shadowOf(host.getApplication()).checkActivities(false);
        share.findViewById(R.id.sms).performClick();
        Intent sms = next();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("Join my home: 123456", sms.getStringExtra("sms_body"));

        NormalInputDialog input = new NormalInputDialog(host);
        input.setInputPw();
        EditorInfo keyboard = new EditorInfo();
        // onCreateInputConnection copies the field's input type into the EditorInfo, which shows
        // the keyboard a password entry asks for: plain text with the password variation.
        input.getEditText().onCreateInputConnection(keyboard);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, keyboard.inputType);

        PaymentDialog payment = new PaymentDialog(host);
        payment.show();
        payment.findViewById(R.id.weixin).performClick();
        assertEquals("WeChat Pay is not available", ShadowToast.getTextOfLatestToast());

        // Only the order calls need an owner and gateway; the dialogs above need none.
        String sid = owner("ACCF23000076", "ACCF23A00076");
        // The gateway id is the id of the first entry in listDevice's data array.
        String gwid = new JSONObject(call(t -> t.listDevice(sid))).getJSONArray("data").getJSONObject(0).getString("id");
        JSONObject order = new JSONObject(call(t -> t.getOrderNo(sid, gwid, "12", "1", "30"))).getJSONObject("data");
        assertEquals("unpaid", order.getString("status"));
        String orderno = order.getString("orderno");
        assertEquals("unpaid", new JSONObject(call(t -> t.getWXOrderNo(orderno, "12", "30"))).getString("status"));
        // Neither asking for the payment order nor paying changes the status, so the order ends
        // unpaid.
        assertEquals("unpaid", new JSONObject(call(t -> t.pay(orderno))).getString("status"));
    }
}
