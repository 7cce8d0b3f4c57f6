/*
 * Tests EasySdk against a local EasyDevice that records the keys it receives and counts the
 * discovery queries it answers. The device is started once for the whole class and keeps its
 * records between tests, so each test reads the counts before calling Start and compares against
 * them. Every test is followed by Stop.
 */
package yhq.jad.easysdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.EasyDevice;

/** Runs only inside the namespace of build/netns.sh (mvn -Peasysdk, see README): the device refuses elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class EasySdkTest {

    /**
     * Shared by all tests in the class, so its keys and query count carry over from earlier tests.
     */
    private static EasyDevice device;

    private final EasySdk sdk = new EasySdk();

    @BeforeClass
    public static void startDevice() throws Exception {
        device = EasyDevice.start();
    }

    @After
    public void stop() {
        // Runs after each test, so a transmission left running cannot add keys or queries to the
        // next test's counts.
        sdk.Stop();
    }

    /** Lets EasySdk's thread and its broadcast timer on the main looper run until done, 8 s at most. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // At most 160 rounds of 50 ms each. On timeout the loop simply returns, and the test's
        // assertion reports the failure.
        for (int t = 0; t < 8000 && !done.getAsBoolean(); t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void provisioningDeliversTheKey() throws Exception {
        // A 20-byte ASCII key. Its length is passed to Start separately.
        byte[] key = "wifi key of twenty!!".getBytes(StandardCharsets.US_ASCII);
        int before = device.keys().size();
        sdk.Start(key, key.length);
        runUntil(() -> device.keys().size() > before);
        // The key at index before is the first one the device received after this test called
        // Start.
        assertArrayEquals(key, device.keys().get(before));
    }

    @Test
    public void discoveryReturnsReplyAndAddress() throws Exception {
        byte[] key = "12345678".getBytes(StandardCharsets.US_ASCII);
        int queries = device.queries();
        sdk.Start(key, key.length);
        runUntil(() -> device.queries() > queries);
        Thread.sleep(500); // the reply and its address outlast the reads that time out after it
        byte[] reply = sdk.chek_data();
        String ip = sdk.chek_ip();
        assertNotNull(reply);
        assertEquals(EasyDevice.IDENTITY, new String(reply, StandardCharsets.US_ASCII));
        assertEquals("127.0.0.1", ip);
    }

    @Test
    public void stopEndsProvisioningAndDiscovery() throws Exception {
        byte[] key = "stop key".getBytes(StandardCharsets.US_ASCII);
        int keys = device.keys().size();
        int queries = device.queries();
        sdk.Start(key, key.length);
        runUntil(() -> device.keys().size() > keys && device.queries() > queries);
        sdk.Stop();
        Thread.sleep(1000); // the round under way ends
        // These counts are taken after Stop has had time to settle. The 1.5 s window that follows
        // spans more than one broadcast interval, so any send still running would raise a count.
        int keysAfterStop = device.keys().size();
        int queriesAfterStop = device.queries();
        long end = System.currentTimeMillis() + 1500; // longer than the 1 s between broadcasts
        runUntil(() -> System.currentTimeMillis() > end);
        assertEquals(keysAfterStop, device.keys().size());
        assertEquals(queriesAfterStop, device.queries());
    }
}
