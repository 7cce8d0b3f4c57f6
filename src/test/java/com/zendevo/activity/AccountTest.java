/*
 * Walks the account screen of the camera section against the cloud, starting each test from a
 * freshly registered and signed-in account. The screen's email and password actions are followed
 * into their own activities, built from the intents the account screen starts. Their effects are
 * checked on the screen, in the broadcasts sent, and by signing in again. Cloud calls answer
 * through a listener on the main looper, so cloud and waitFor take turns idling the looper and
 * sleeping until an answer or state appears.
 */
package com.zendevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cydara.entity.HttpResult;
import com.cydara.entity.LoginResult;
import com.cydara.http.HttpMethods;
import com.cydara.subscribers.SubscriberListener;
import com.elvavik.atlas.R;
import com.zendevo.util.ValueUtil;

import host.Stands;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Consumer;

/** The account screen of the camera section, its email and password screens, on the cameras' cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private String email;

    /** An account on the cloud, signed in on the phone as the camera section reads it: its number. */
    @Before
    public void account() throws Exception {
        Stands.start();
        // nanoTime makes the address new each run, so registration never meets an existing
        // account.
        email = "cam" + System.nanoTime() + "@mail.test";
        cloud(l -> HttpMethods.getInstance().register("1", email, "", "", "old-pw", "old-pw", "", "1", "0", "", l));
        LoginResult login = cloud(l -> HttpMethods.getInstance().login(email, "old-pw", l));
        // Masking keeps the low 31 bits, so a negative id loses its sign; before it goes a leading
        // zero. For example, -5 becomes 2147483643 and the id reads 02147483643.
        ValueUtil.userId = "0" + (Integer.parseInt(login.getUserID()) & 0x7fffffff);
    }

    @Test
    public void showsUserAndEmailChangesTheEmailThenThePassword() throws Exception {
        ActivityController<AccountInfoActivity> controller = Robolectric.buildActivity(AccountInfoActivity.class).setup();
        AccountInfoActivity account = controller.get();
        assertEquals(ValueUtil.userId, text(account, R.id.three_number_text));
        // No email is bound yet, so the screen shows the unbound text.
        assertEquals(account.getString(R.string.unbound), text(account, R.id.email_text));

        account.findViewById(R.id.change_email).performClick();
        Activity change = Robolectric.buildActivity(ModifyAccountEmailActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        ((TextView) change.findViewById(R.id.et_email)).setText("new-" + email);
        ((TextView) change.findViewById(R.id.et_login_pwd)).setText("wrong");
        change.findViewById(R.id.bt_save).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // A wrong login password is refused by the cloud and shown as a toast.
        assertEquals(change.getString(R.string.account_password_wrong), ShadowToast.getTextOfLatestToast());
        ((TextView) change.findViewById(R.id.et_login_pwd)).setText("old-pw");
        change.findViewById(R.id.bt_save).performClick();
        waitFor(change::isFinishing);
        // Cycling the controller through pause, stop, restart and resume makes the account screen
        // show the new email.
        controller.pause().stop().restart().resume();
        assertEquals("new-" + email, text(account, R.id.email_text));

        account.findViewById(R.id.modify_login_pwd).performClick();
        IntentForResult toPassword = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(0x02, toPassword.requestCode);
        Activity password = Robolectric.buildActivity(ModifyLoginPasswordActivity.class, toPassword.intent).setup().get();
        ((TextView) password.findViewById(R.id.et_old_pwd)).setText("old-pw");
        ((TextView) password.findViewById(R.id.et_new_pwd)).setText("new-pw");
        ((TextView) password.findViewById(R.id.et_confirm_pwd)).setText("new-pw");
        password.findViewById(R.id.bt_save).performClick();
        waitFor(password::isFinishing);
        // Robolectric does not pass results between activities, so the password screen's result
        // code is handed over here. On it the account screen finishes and broadcasts the
        // switch-user action.
        shadowOf(account).receiveResult(toPassword.intent, shadowOf(password).getResultCode(), null);
        assertTrue(account.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.elvavik.atlasACTION_SWITCH_USER", sent.get(sent.size() - 1).getAction());
        // Error code 0 when signing in with the new email and password shows both changes reached
        // the cloud.
        assertEquals("0", cloud(l -> HttpMethods.getInstance().login("new-" + email, "new-pw", l)).getError_code());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, idling the main looper and sleeping 20 ms each time, so about 10
        // s at most; the final assert fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** One call to the cloud, answered on the main looper. */
    private static <T extends HttpResult> T cloud(Consumer<SubscriberListener<T>> call) throws InterruptedException {
        // A one-element array holds the answer because the anonymous listener can only capture
        // effectively final locals.
        Object[] answer = new Object[1];
        call.accept(new SubscriberListener<T>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(T t) {
                answer[0] = t;
            }

            @Override
            public void onError(String code, Throwable e) {
                // On error the code string is stored instead. The unchecked cast below doesn't
                // check it, so a caller assigning the result to a result type gets a
                // ClassCastException there.
                answer[0] = code;
            }
        });
        waitFor(() -> answer[0] != null);
        @SuppressWarnings("unchecked") T t = (T) answer[0];
        return t;
    }
}
