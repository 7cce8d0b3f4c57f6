package com.dordato.ipclibrary.sdk;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.text.TextUtils;

import com.dordato.ipclibrary.common.Global;
import com.dordato.ipclibrary.model.DiscoveryDev;
import com.ixtevex.sdk.DiscoveryNode;
import com.ixtevex.sdk.IxteVexSdkJni;

import java.nio.charset.StandardCharsets;

/**
 * Adding a camera to the Wi-Fi: the QR code it reads, the sound wave it hears, and the search for
 * it on the LAN.
 */
public class SDKManager {
    /**
     * Most devices one search can report; any beyond 64 are dropped.
     */
    private static final int MAX_DEVICES = 64;
    private static final int DISCOVERY_TIMEOUT = 1000;
    private static final int SAMPLE_RATE = 16000;
    /**
     * 16000 / 20 = 800 samples, one 50 ms tone.
     */
    private static final int TONE_SAMPLES = SAMPLE_RATE / 20;
    private static SDKManager instance;

    public static synchronized SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    /**
     * The network as the common Wi-Fi QR text, e.g. "WIFI:T:WPA;S:home;P:secret;;".
     */
    public String createQRInfo(String ssid, String pwd) {
        // A null or empty password gives T:nopass with an empty P field; a null ssid gives an
        // empty S field.
        return "WIFI:T:" + (TextUtils.isEmpty(pwd) ? "nopass" : "WPA") + ";S:" + escape(ssid)
                + ";P:" + escape(pwd) + ";;";
    }

    private static String escape(String s) {
        // Puts a backslash before each backslash, semicolon, comma, colon and double quote, e.g.
        // "a;b" becomes "a\;b".
        return s == null ? "" : s.replaceAll("([\\\\;,:\"])", "\\\\$1");
    }

    /**
     * Plays the camera's uid and the network as tones, times over: a 500 Hz start tone, then a
     * tone for each half byte (1000 Hz plus 200 Hz a step), 50 ms each.
     */
    public int startSoundWaveAdd(String uid, String ssid, String pwd, int times) {
        // The uid and the QR text are split by a newline, then sent as UTF-8 bytes.
        byte[] payload = (uid + "\n" + createQRInfo(ssid, pwd)).getBytes(StandardCharsets.UTF_8);
        // Two half-byte tones a byte plus the start tone, e.g. 10 bytes give 21 tones, 16 800
        // samples a round.
        int tones = payload.length * 2 + 1;
        // times below 1 still plays once; the whole clip is built before playing.
        final short[] pcm = new short[tones * TONE_SAMPLES * Math.max(times, 1)];
        int pos = 0;
        for (int t = 0; t < Math.max(times, 1); t++) {
            pos = tone(pcm, pos, 500);
            for (byte b : payload) {
                // High half byte first; 0 to 15 maps to 1000 to 4000 Hz, e.g. 0xA gives 3000 Hz.
                pos = tone(pcm, pos, 1000 + 200 * ((b >> 4) & 0xF));
                pos = tone(pcm, pos, 1000 + 200 * (b & 0xF));
            }
        }
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                // The buffer holds the whole clip (2 bytes a sample), so one write queues all of
                // it.
                AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        pcm.length * 2, AudioTrack.MODE_STREAM);
                track.play();
                track.write(pcm, 0, pcm.length);
                track.stop();
                track.release();
            }
        });
        // Returns before playback ends; 0 does not mean the tones were played.
        return 0;
    }

    private static int tone(short[] pcm, int pos, int hz) {
        for (int i = 0; i < TONE_SAMPLES; i++) {
            // Amplitude 12000 of 32767 leaves headroom; each tone starts at phase 0.
            pcm[pos + i] = (short) (12000 * Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE));
        }
        return pos + TONE_SAMPLES;
    }

    /**
     * The devices that answer on the LAN now; empty when none.
     */
    public DiscoveryDev[] discoveryDeviceInWLAN() {
        // The SDK fills these in place, so every slot needs an object first.
        DiscoveryNode[] nodes = new DiscoveryNode[MAX_DEVICES];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = new DiscoveryNode();
        }
        int count = IxteVexSdkJni.discovery(nodes, DISCOVERY_TIMEOUT);
        // The count is clamped to 0..64, so a negative count gives an empty array.
        DiscoveryDev[] devs = new DiscoveryDev[Math.max(0, Math.min(count, nodes.length))];
        for (int i = 0; i < devs.length; i++) {
            devs[i] = new DiscoveryDev();
            devs[i].uid = nodes[i].uid;
        }
        return devs;
    }
}
