// Example: provisions a Wi-Fi key to a device with EasySdk, waits for the device's reply to the discovery
// broadcast and prints its data and address. It runs only inside a network namespace holding only lo
// (README: bash build/netns.sh mvn ... -Dstart=yhq.jad.easysdk.EasySdkExample), where the stand-in
// host.EasyDevice plays the device.
package yhq.jad.easysdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import host.EasyDevice;

public class EasySdkExample {

    public static void main(String[] args) throws Exception {
        // Started first; keys() collects what the device decoded.
        EasyDevice device = EasyDevice.start();
        byte[] key = "my wifi password".getBytes(StandardCharsets.US_ASCII);

        // EasySdk's broadcast timer runs on the Looper of the thread that creates it
        HandlerThread thread = new HandlerThread("easysdk");
        thread.start();
        // An array so the posted lambda can hand the instance out.
        EasySdk[] sdk = new EasySdk[1];
        CountDownLatch started = new CountDownLatch(1);
        new Handler(thread.getLooper()).post(() -> {
            sdk[0] = new EasySdk();
            sdk[0].Start(key, key.length);
            started.countDown();
        });
        // Waits until Start has run on the thread before polling from main.
        started.await();

        byte[] reply = null;
        // Polls up to 50 rounds of 100 ms, about 5 s, and stops at the first reply.
        for (int t = 0; t < 50 && reply == null; t++) {
            Thread.sleep(100); // real time for EasySdk's send thread
            SystemClock.sleep(100); // and time for the Looper's clock, which Robolectric's host keeps apart
            reply = sdk[0].chek_data();
        }
        // Read before Stop.
        String ip = sdk[0].chek_ip();
        sdk[0].Stop();
        thread.quitSafely();

        System.out.println("provisioned key: " + new String(key, StandardCharsets.US_ASCII));
        if (reply == null) {
            System.out.println("no reply from the device");
        } else {
            System.out.println("device replied: " + new String(reply, StandardCharsets.US_ASCII) + " from " + ip);
        }
        if (!device.keys().isEmpty()) {
            // The last entry is the latest decode, and the list size counts the rounds.
            byte[] decoded = device.keys().get(device.keys().size() - 1);
            System.out.println("device decoded: " + new String(decoded, StandardCharsets.US_ASCII)
                    + " (" + device.keys().size() + " rounds)");
        }
    }
}
