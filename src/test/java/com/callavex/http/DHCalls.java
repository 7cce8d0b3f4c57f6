/*
 * Wraps callback-style DHSender calls so tests can read their answers as return values. run hands
 * the call a listener that stores whichever of onNext or onError arrives, and keeps running the
 * Robolectric main looper until one does. call and error then check which kind it was. register,
 * login and keepSession build on these to give each test a fresh signed-in account.
 */
package com.callavex.http;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;

import host.Stands;
import host.callavex.CallavexCloud;

import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs DHSender calls against the stand-in cloud and waits for their answers. */
final class DHCalls {

    private DHCalls() {
    }

    static DHSender sender() throws Exception {
        Stands.start();
        DHSender sender = DHSender.getInstance();
        // All three server addresses point at the same CallavexCloud.url().
        sender.setSeverUrl(CallavexCloud.url(), CallavexCloud.url(), CallavexCloud.url());
        sender.initContext(RuntimeEnvironment.getApplication());
        return sender;
    }

    /** The answer the call delivers to onNext. */
    static <T> T call(Consumer<DHSubscriberListener<T>> request) {
        // A Throwable means onError was called, so the test fails with it as the cause.
        Object answer = run(request);
        if (answer instanceof Throwable) {
            throw new AssertionError("onError", (Throwable) answer);
        }
        @SuppressWarnings("unchecked") T t = (T) answer;
        return t;
    }

    static JsonObject json(Consumer<DHSubscriberListener<JsonObject>> request) {
        return call(request);
    }

    static DHBaseResult base(Consumer<DHSubscriberListener<DHBaseResult>> request) {
        return call(request);
    }

    static ResponseBody body(Consumer<DHSubscriberListener<ResponseBody>> request) {
        return call(request);
    }

    /** The failure the call delivers to onError. */
    static <T> Throwable error(Consumer<DHSubscriberListener<T>> request) {
        Object answer = run(request);
        if (!(answer instanceof Throwable)) {
            throw new AssertionError("onNext " + answer);
        }
        return (Throwable) answer;
    }

    private static <T> Object run(Consumer<DHSubscriberListener<T>> request) {
        // A one-slot array, because the anonymous listener can only capture effectively final
        // locals.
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
        // Waits up to 1000 rounds of 10 ms, about 10 s, idling the main looper each round so
        // callbacks posted to it run; an onNext with null leaves the slot empty and ends in "no
        // answer".
        for (int i = 0; i < 1000 && answer[0] == null; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (answer[0] == null) {
            throw new AssertionError("no answer");
        }
        return answer[0];
    }

    /** The data of a successful JSON answer. */
    static JsonObject data(JsonObject answer) {
        // The whole answer is the failure message, so a wrong code shows what came back.
        assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
        return answer.has("data") ? answer.getAsJsonObject("data") : new JsonObject();
    }

    static void ok(DHBaseResult result) {
        assertEquals(result.getMsg(), 0, result.getCode());
    }

    static String newPhone() {
        // Gives an 11-digit number from 13900000000 to 13999999999 taken from nanoTime, so
        // successive tests are unlikely to reuse an account.
        return String.valueOf(13900000000L + System.nanoTime() % 100000000L);
    }

    /** Registers a new account by phone with password "secret" and returns its phone number. */
    static String register(DHSender sender) {
        String phone = newPhone();
        // Asks for the code with type "1", then signs up with the code CallavexCloud.sentCode
        // recorded for this phone.
        ok(call(l -> sender.getPhoneSmsCode("86", phone, "1", l, false)));
        data(call(l -> sender.phoneRigster("86", phone, "secret", CallavexCloud.sentCode(phone), l, false)));
        return phone;
    }

    /** Logs in and keeps the session; returns the login's data. */
    static JsonObject login(DHSender sender, String account, String password) {
        return keepSession(data(call(l -> sender.login(account, password, "", l, false))));
    }

    /** Keeps the session of a login's data as the app does, for the following calls. */
    static JsonObject keepSession(JsonObject data) {
        // commit writes synchronously, so the session is stored before the next call starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("HTTP_IS_TO_LOGIN", true)
                .putString("HTTP_SESSIONID", data.get("fsessionid").getAsString())
                .commit();
        return data;
    }
}
