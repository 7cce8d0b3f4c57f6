// Stand-in for the P2P SDK's GestureDetector (outside SDK, no registry serves it): hands the touches on
// to Android's own gesture detector, which reports taps, double taps, long presses and flings.
package com.p2p.core;

import android.content.Context;

public class GestureDetector extends android.view.GestureDetector {

    public GestureDetector(Context context, SimpleOnGestureListener listener) {
        super(context, listener);
    }

    public static class SimpleOnGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {
    }
}
