// Stand-in for the P2P SDK's MediaPlayer (outside SDK, no registry serves it): the player behind the
// P2P screens. It holds no decoder, renderer or recordings; it keeps the playback state that the
// control commands change, answers each command from that state (0 done, -1 refused) and notes every
// call it receives in `received`.
package com.p2p.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaPlayer {

    /** Video timestamp listener of the P2P screens. */
    public interface IVideoPTS {
    }

    /** Every call the player received, oldest first, with its result where it has one. */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    private static final MediaPlayer instance = new MediaPlayer();

    private static boolean playing;
    private static boolean fast;
    private static int position;

    public static MediaPlayer getInstance() {
        return instance;
    }

    public void _SetMute(boolean mute) throws IOException {
        received.add("_SetMute(" + mute + ")");
    }

    public void _OnGesture(int type, int fingers, float x, float y) throws IOException {
        received.add("_OnGesture(" + type + ", " + fingers + ", " + x + ", " + y + ")");
    }

    public static void GetVideoFrameId() {
        received.add("GetVideoFrameId()");
    }

    /** For the stand-in screens' startPlay: playback runs from its start at normal speed. */
    public static synchronized void startPlay() {
        playing = true;
        fast = false;
        position = 0;
        received.add("startPlay()");
    }

    /**
     * cmd 0 resets, 2 pauses, 3 plays, 4 jumps to second value, 5 and 6 play the next or previous
     * recording from its start (data names the current one), 8 plays fast from value, 9 plays at
     * normal speed from value.
     */
    public static synchronized int iRecFilePlayingControl(int cmd, int value, byte[] data) {
        int result = 0;
        switch (cmd) {
            case 0:
                playing = fast = false;
                position = 0;
                break;
            case 2:
                result = playing ? 0 : -1;
                playing = false;
                break;
            case 3:
                playing = true;
                break;
            case 4:
                result = value >= 0 ? 0 : -1;
                position = value >= 0 ? value : position;
                break;
            case 5:
            case 6:
                playing = true;
                position = 0;
                break;
            case 8:
            case 9:
                result = playing && fast == (cmd == 9) ? 0 : -1;
                fast = result == 0 ? cmd == 8 : fast;
                position = result == 0 ? value : position;
                break;
            default:
                result = -1;
        }
        received.add("iRecFilePlayingControl(" + cmd + ", " + value + ", " + new String(data) + ") = " + result
                + " -> " + (playing ? "playing" : "stopped") + " at " + position + "s" + (fast ? " fast" : ""));
        return result;
    }

    /** Without a decoded frame there is no picture to save. */
    public static void ScreenShot(String path) {
        received.add("ScreenShot(" + path + ")");
    }
}
