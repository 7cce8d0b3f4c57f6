// Host side, not part of the app: stand-in for the Wi-Fi device that yhq.jad.easysdk.EasySdk provisions
// and discovers. It runs only inside a network namespace that holds nothing but lo (README, build/netns.sh)
// and refuses to start anywhere else. It answers the discovery broadcast "@LT_EASY_DEVICE@" on UDP 55555
// with its identity, sent to the asker's port 25000. It reads the provisioning packets on lo through a
// capture (tcpdump), by destination address and length: a packet of length 20 to 228.4.5.6 starts a round,
// one of length 150 to 228.i.b1.b2 carries bytes 2i-2 and 2i-1 of the encrypted key, one of length 30 ends
// the round. It decrypts the key with AESLib's settings (AES-128-ECB, no padding, 16-byte zero key) and
// keeps each key it decoded.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class EasyDevice {

    public static final String IDENTITY = "EASY-DEVICE-0001";

    private static final Pattern PACKET = Pattern.compile("> 228\\.(\\d+)\\.(\\d+)\\.(\\d+)\\.12345: UDP, length (\\d+)");

    private static EasyDevice device;

    private final List<byte[]> keys = new CopyOnWriteArrayList<>();
    private final AtomicInteger queries = new AtomicInteger();
    private final byte[] encrypted = new byte[128];
    private int pairs = -1;

    private EasyDevice() {
    }

    /** Starts the device once per JVM; fails unless lo is the only network interface. */
    public static synchronized EasyDevice start() throws Exception {
        if (device != null) {
            return device;
        }
        for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!n.getName().equals("lo")) {
                throw new IllegalStateException("EasySdk runs only inside a network namespace holding only lo"
                        + " (bash build/netns.sh ..., see README); found interface " + n.getName());
            }
        }
        EasyDevice d = new EasyDevice();
        DatagramSocket socket = new DatagramSocket(55555);
        daemon(() -> d.answer(socket));
        Process capture = new ProcessBuilder("tcpdump", "-l", "-n", "-i", "lo", "udp and dst port 12345").start();
        Runtime.getRuntime().addShutdownHook(new Thread(capture::destroy));
        BufferedReader err = new BufferedReader(new InputStreamReader(capture.getErrorStream()));
        for (String line = err.readLine(); line != null && !line.startsWith("listening on"); line = err.readLine()) {
            // tcpdump says "listening on lo" once the capture runs
        }
        daemon(() -> d.read(capture));
        device = d;
        return d;
    }

    /** The keys decoded so far, oldest first. */
    public List<byte[]> keys() {
        return keys;
    }

    /** How many discovery broadcasts the device has answered. */
    public int queries() {
        return queries.get();
    }

    private void answer(DatagramSocket socket) throws Exception {
        byte[] reply = IDENTITY.getBytes(StandardCharsets.US_ASCII);
        while (true) {
            DatagramPacket p = new DatagramPacket(new byte[64], 64);
            socket.receive(p);
            if ("@LT_EASY_DEVICE@".equals(new String(p.getData(), 0, p.getLength(), StandardCharsets.US_ASCII))) {
                queries.incrementAndGet();
                socket.send(new DatagramPacket(reply, reply.length, p.getAddress(), 25000));
            }
        }
    }

    private void read(Process capture) throws Exception {
        BufferedReader out = new BufferedReader(new InputStreamReader(capture.getInputStream()));
        try {
            for (String line = out.readLine(); line != null; line = out.readLine()) {
                Matcher m = PACKET.matcher(line);
                if (m.find()) {
                    packet(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                            Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)));
                }
            }
        } catch (IOException e) {
            // the capture ends with the JVM
        }
    }

    /** One provisioning packet to 228.i.b1.b2 of the given length. */
    private void packet(int i, int b1, int b2, int length) throws Exception {
        if (length == 20 && i == 4 && b1 == 5 && b2 == 6) {
            Arrays.fill(encrypted, (byte) 0);
            pairs = 0;
        } else if (length == 150 && pairs >= 0 && i == pairs + 1 && i <= 64) {
            encrypted[2 * i - 2] = (byte) b1;
            encrypted[2 * i - 1] = (byte) b2;
            pairs = i;
        } else if (length == 30 && pairs > 0 && pairs % 8 == 0) {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(new byte[16], "AES"));
            byte[] key = cipher.doFinal(encrypted, 0, 2 * pairs);
            int n = key.length;
            while (n > 0 && key[n - 1] == 0) {
                n--;
            }
            keys.add(Arrays.copyOf(key, n));
            pairs = -1;
        } else if (length == 150 && i != pairs) {
            pairs = -1; // a pair was missed: wait for the next round
        }
    }

    private interface Body {
        void run() throws Exception;
    }

    private static void daemon(Body body) {
        Thread t = new Thread(() -> {
            try {
                body.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
