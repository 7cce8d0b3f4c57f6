// Example: points the com.cydara cloud client at the stand-in cloud (stubs/host/host/CydaraCloud.java),
// registers an account, logs in, adds a camera and lists the account's devices, printing what comes back.
// Run: mvn -q test-compile exec:exec@start -Dstart=cydara.CloudExample
package cydara;

import android.os.Looper;

import com.cydara.entity.DeviceSync;
import com.cydara.entity.HttpResult;
import com.cydara.entity.LoadDeviceResult;
import com.cydara.entity.LoginResult;
import com.cydara.entity.OptionDeviceResult;
import com.cydara.http.HttpMethods;
import com.cydara.http.HttpSender;
import com.cydara.subscribers.SubscriberListener;
import com.cydara.utils.DeviceInfoCastUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Registers a new account, logs in, adds one device and lists the account's devices. Each call
 * blocks in call until its answer arrives, so the steps run in this order.
 */
public class CloudExample {

    public static void main(String[] args) throws Exception {
        // HttpSender is given the application Context before HttpMethods makes any request.
        HttpSender.getInstance().initContext(RuntimeEnvironment.getApplication());
        HttpMethods api = HttpMethods.getInstance();
        // The cloud address comes from the system property cydara.cloud and is passed on
        // unchanged; if the property is unset, the value is null.
        api.openDebugMode(System.getProperty("cydara.cloud"));
        api.openAddedServerDebugMode(System.getProperty("cydara.vas"));
        System.out.println("mode: " + api.getHttpMode() + ", cloud " + System.getProperty("cydara.cloud"));

        // A time-based address gives each run a new account, so registration doesn't collide with
        // an earlier run.
        String email = "example" + System.currentTimeMillis() + "@mail.test";
        HttpResult registered = call(l -> api.register("1", email, "", "", "secret1", "secret1", "", "1", "0", "", l));
        System.out.println("register " + email + ": error_code " + registered.getError_code());

        // Login uses the email and password just registered.
        LoginResult login = call(l -> api.login(email, "secret1", l));
        System.out.println("login: error_code " + login.getError_code() + ", UserID " + login.getUserID()
                + ", SessionID " + login.getSessionID());

        DeviceSync camera = new DeviceSync();
        camera.setDeviceID("10001");
        // The modify time is in whole seconds: for example, 5123 ms gives "5".
        camera.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));
        camera.setDeviceInfoVersion("1");
        camera.setGroupID("0");
        camera.setPermission("0");
        camera.setSecretKey("k10001");
        camera.setRemarkName("Front door");
        OptionDeviceResult added = call(l -> api.addDevice(camera, l));
        System.out.println("add device 10001: error_code " + added.getError_code() + ", LastUpgradeFlag " + added.getLastUpgradeFlag());

        // These arguments are passed to loadDeviceInfo as they stand.
        LoadDeviceResult devices = call(l -> api.loadDeviceInfo("", 20, 0, "", l));
        System.out.println("devices (LastUpgradeFlag " + devices.getLastUpgradeFlag() + "):");
        // DeviceInfoCastUtils turns the answer's device info into DeviceSync objects for printing.
        for (DeviceSync d : DeviceInfoCastUtils.getDevices(devices.getDeviceInfo())) {
            System.out.println("  " + d.getDeviceID() + " \"" + d.getRemarkName() + "\" permission " + d.getPermission());
        }
    }

    /** Makes one call and lets the main looper run until its answer arrives. */
    private static <T> T call(Consumer<SubscriberListener<T>> request) throws InterruptedException {
        // The one-element array carries the listener's result out of the anonymous class. onError
        // stores an IllegalStateException built from the error code, with the cause attached.
        Object[] answer = new Object[1];
        request.accept(new SubscriberListener<T>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(T t) {
                answer[0] = t;
            }

            @Override
            public void onError(String code, Throwable e) {
                answer[0] = new IllegalStateException("error " + code, e);
            }
        });
        // Each round runs the main looper's queued work and then sleeps 10 ms, for at most 1000
        // rounds, which is about 10 s.
        for (int i = 0; i < 1000 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A stored error is rethrown as the cause. A timeout is thrown with a null cause.
        if (answer[0] == null || answer[0] instanceof IllegalStateException) {
            throw new IllegalStateException("no answer", (Throwable) answer[0]);
        }
        @SuppressWarnings("unchecked") T t = (T) answer[0];
        return t;
    }
}
