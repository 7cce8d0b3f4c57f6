// Example of the doorbell and lock cloud client com.callavex, run by the start command
// (mvn -q test-compile exec:exec@start -Dstart=callavex.CloudExample): registers an account on the
// stand-in cloud (host.callavex.CallavexCloud), logs in, creates a group and lists the account's groups.
package callavex;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.callavex.http.DHBaseResult;
import com.callavex.http.DHSender;
import com.callavex.http.DHSubscriberListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import host.callavex.CallavexCloud;

import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Registers an account, logs in, creates a group and lists the groups, one call at a time. Each
 * step waits in call for its answer, so the steps run in this fixed order.
 */
public class CloudExample {

    public static void main(String[] args) throws Exception {
        // DHSender reads its stored values through this Context, so initContext at 31 must run
        // before the first request.
        Context context = RuntimeEnvironment.getApplication();
        DHSender sender = DHSender.getInstance();
        // All three server addresses get the same CallavexCloud url, so every request from this
        // example goes to one host.
        sender.setSeverUrl(CallavexCloud.url(), CallavexCloud.url(), CallavexCloud.url());
        sender.initContext(context);

        // The remainder is always below 100000000, so the number stays in
        // 13800000000..13899999999; for example, a remainder of 12345678 gives 13812345678. This
        // also gives each run a fresh number.
        String phone = String.valueOf(13800000000L + System.currentTimeMillis() % 100000000L);
        DHBaseResult sms = call(l -> sender.getPhoneSmsCode("86", phone, "1", l, false));
        System.out.println("SMS code requested for " + phone + ": " + sms.getMsg());
        String code = CallavexCloud.sentCode(phone); // what the user reads in the SMS
        // Registration needs the code from the SMS request at 34, so that request has to come
        // first; the same password "secret" is used again for login at 40.
        JsonObject registered = call(l -> sender.phoneRigster("86", phone, "secret", code, l, false));
        System.out.println("registered: " + registered);

        JsonObject login = call(l -> sender.login(phone, "secret", "", l, false));
        System.out.println("logged in: " + login);
        // the app keeps the session; DHSender sends it with every following call
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("HTTP_IS_TO_LOGIN", true)
                .putString("HTTP_SESSIONID", login.getAsJsonObject("data").get("fsessionid").getAsString())
                .commit();

        // This runs only after the preferences are committed, so the group is created inside the
        // logged-in session.
        JsonObject created = call(l -> sender.createGroup("DB-0001", "Front door", l, false));
        System.out.println("created group: " + created);
        JsonObject groups = call(l -> sender.getMyGroupList("1", "20", l, false));
        // If the answer has no data object, getAsJsonObject returns null and this line throws a
        // NullPointerException.
        System.out.println("my groups (" + groups.getAsJsonObject("data").get("ftotal") + "):");
        for (JsonElement group : groups.getAsJsonObject("data").getAsJsonArray("flist")) {
            JsonObject g = group.getAsJsonObject();
            // fmembers and fdevices are printed as JSON elements, so a missing member prints as
            // null and a string value keeps its quotes.
            System.out.println("   " + g.get("fgroupid").getAsString() + " " + g.get("fname").getAsString()
                    + ", members " + g.get("fmembers") + ", devices " + g.get("fdevices"));
        }
    }

    /** Runs one call and lets the main looper deliver its answer. */
    private static <T> T call(Consumer<DHSubscriberListener<T>> request) throws InterruptedException {
        // The listener is an anonymous class and can't assign a local variable, so the one-element
        // array carries the answer out. It holds either the answer or the Throwable from onError.
        Object[] answer = new Object[1];
        request.accept(new DHSubscriberListener<T>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(T t) {
                answer[0] = t;
            }

            @Override
            public void onError(Throwable e) {
                answer[0] = e;
            }
        });
        // The loop polls at most 1000 times, each time sleeping 10 ms and then running the main
        // looper's queued work, so it gives up after about 10 s. It stops as soon as either
        // callback stores something.
        for (int i = 0; i < 1000 && answer[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A failure is thrown with its cause. A timeout is thrown with a null cause, and so is an
        // onNext that delivered null.
        if (answer[0] instanceof Throwable || answer[0] == null) {
            throw new IllegalStateException("call failed", (Throwable) answer[0]);
        }
        @SuppressWarnings("unchecked") T t = (T) answer[0];
        return t;
    }
}
