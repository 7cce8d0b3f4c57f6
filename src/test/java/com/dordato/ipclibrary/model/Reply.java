/*
 * Collects one callback of an IvyCamera command. Each of the three callbacks stores its argument
 * and sets done, and every accessor first blocks in await until one of them has. value() also
 * asserts that neither failure path fired, so a failed command fails the test; error() and
 * loginError() return their code, which stays -1 when that path did not fire.
 */
package com.dordato.ipclibrary.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dordato.ipclibrary.sdk.ISdkCallback;

/** One IvyCamera callback, awaited on the test's main looper where IvyCamera posts it. */
class Reply<T> implements ISdkCallback<T> {
    /**
     * volatile, so a write from the thread that runs the callback is seen by the polling loop in
     * await.
     */
    private volatile boolean done;
    private T value;
    /**
     * -1 marks that this callback never came.
     */
    private int error = -1;
    private int loginError = -1;

    @Override
    public void onSuccess(T t) {
        value = t;
        done = true;
    }

    @Override
    public void onError(int errorCode) {
        error = errorCode;
        done = true;
    }

    @Override
    public void onLoginError(int loginResult) {
        loginError = loginResult;
        done = true;
    }

    private void await() {
        // Ten-second deadline; each round idles the main looper so posted callbacks run, then
        // sleeps 2 ms so background work can progress.
        long until = System.currentTimeMillis() + 10000;
        while (!done) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > until) {
                fail("no callback");
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                // An interrupt becomes an assertion failure, since await declares no checked
                // exception.
                throw new AssertionError(e);
            }
        }
    }

    T value() {
        await();
        assertEquals("error", -1, error);
        assertEquals("login error", -1, loginError);
        return value;
    }

    int error() {
        await();
        return error;
    }

    int loginError() {
        await();
        return loginError;
    }
}
