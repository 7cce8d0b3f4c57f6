package com.elvavik.atlas;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Stands;
import host.backend.Backend;

import static com.elvavik.atlas.FirstRunTest.call;
import static com.elvavik.atlas.FirstRunTest.next;
import static com.elvavik.atlas.FirstRunTest.open;
import static com.elvavik.atlas.FirstRunTest.type;
import static com.elvavik.atlas.FirstRunTest.waitFor;
import static org.junit.Assert.assertEquals;

/** The settings hub and the lock password switch (SettingActivity, LocalPwActivity, CheckPassWardActivity). */
@RunWith(RobolectricTestRunner.class)
public class LockPasswordTest {

    @Before
    public void startStands() throws Exception {
        Stands.start();
    }

    /** The old password must match to change it, and the server's refusal is shown; turned on, the next first-run start asks for it. */
    @Test
    public void lockPasswordChangesAndTurnsOn() throws Exception {
        // The returned sid is used for the server calls below and is written back into SID after
        // the expired-sid step.
        String sid = SettingsTest.owner("ACCF23000074", "ACCF23A00074");
        // The verification code is taken from data.verificationcode in the JSON reply, and
        // createPassword needs it.
        String code = new JSONObject(call(t -> t.getVerificationCode(sid, "ACCF23000074")))
                .getJSONObject("data").getString("verificationcode");
        call(t -> t.createPassword(sid, "ACCF23000074", "1357", "ann@atlas.test", code));
        // The local copy matches the server's password, so the old-password check below can accept
        // "1357". A pw_status of "0" starts the switch off, which the screen shows as "Off" with
        // the create row hidden.
        Zksmart.zksmart.editShare("password", "1357");
        Zksmart.zksmart.editShare("pw_status", "0");

        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.createpwd).getVisibility());
        assertEquals("Off", ((TextView) settings.findViewById(R.id.pw_status)).getText().toString());
        settings.findViewById(R.id.editpwd).performClick();
        // next() takes the intent that the settings screen started, and open builds that activity.
        Activity lock = open(next());
        lock.findViewById(R.id.local_pw_change).performClick();
        Intent change = next();
        assertEquals("local", change.getStringExtra("type"));
        Activity check = open(change);
        // "9999" does not match the stored "1357", so this attempt must be refused with the
        // wrong-password toast.
        type(check, R.id.et_org, "9999");
        type(check, R.id.et_new, "2468");
        type(check, R.id.et_again, "2468");
        check.findViewById(R.id.btn_check).performClick();
        assertEquals("The old password is wrong", ShadowToast.getTextOfLatestToast());
        type(check, R.id.et_org, "1357");
        // The fields keep their typed values, and only the sid is broken. The wait below also
        // requires the latest dialog to be closed before the next click.
        Zksmart.zksmart.editShare("SID", "expired");
        check.findViewById(R.id.btn_check).performClick();
        waitFor(() -> "Please log in again".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        Zksmart.zksmart.editShare("SID", sid);
        check.findViewById(R.id.btn_check).performClick();
        // A successful change finishes the check screen. The new password must then be both the
        // local value and the first element of the backend's lock record.
        waitFor(check::isFinishing);
        assertEquals("2468", Zksmart.zksmart.getShareVlues("password"));
        assertEquals("2468", Backend.get().lock("ACCF23000074")[0]);

        // Turning the switch on must reach both the shared value and the server, as the login
        // reply's lockpasswordstatus of "1" shows.
        lock.findViewById(R.id.local_pw_switch).performClick();
        waitFor(() -> "1".equals(Zksmart.zksmart.getShareVlues("pw_status")));
        JSONObject login = new JSONObject(call(t -> t.login("ACCF23000074", RuntimeEnvironment.getApplication())));
        assertEquals("1", login.getJSONObject("data").getString("lockpasswordstatus"));
        Activity welcome = Robolectric.buildActivity(ADActivity.class).setup().get();
        // With the lock on, the welcome button must lead to CheckLocalPwActivity.
        welcome.findViewById(R.id.btn_wel).performClick();
        assertEquals(CheckLocalPwActivity.class.getName(), next().getComponent().getClassName());
    }

    /** The update row asks the server and tells when the app is the newest. */
    @Test
    public void updateRowChecksServer() throws Exception {
        // The returned sid is not needed here, since owner has already logged the phone in for the
        // settings screen.
        SettingsTest.owner("ACCF23000075", "ACCF23A00075");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.update).performClick();
        waitFor(() -> "You have the newest version".equals(ShadowToast.getTextOfLatestToast()));
    }
}
