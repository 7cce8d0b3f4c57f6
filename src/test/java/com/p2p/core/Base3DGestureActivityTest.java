/*
 * Drives the gesture handling of Base3DGestureActivity through a minimal subclass that records
 * each zoom callback as text. It checks that a double tap toggles the four-face view and its
 * scale. It also checks that a one-finger drag reports one zoom with its start and end points, and
 * that a pinch reports none.
 */
package com.p2p.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Base3DGestureActivityTest {

    /**
     * Every hook but onZoomPicture has an empty body; each zoom call is stored as "type
     * fromx,fromy tox,toy".
     */
    public static class Pano extends Base3DGestureActivity {
        final List<String> zooms = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The view is set up in onCreate, so pView exists before the test sends events to it.
            initP2PView(4, 0);
            initScaleView(this, 800, 480);
        }

        @Override
        protected void turnCamera() {
        }

        @Override
        protected void onP2PViewSingleTap(MotionEvent e) {
        }

        @Override
        protected void onZoomPicture(float fromx, float fromy, float tox, float toy, ThreeDGestureType type) {
            zooms.add(type + " " + fromx + "," + fromy + " " + tox + "," + toy);
        }
    }

    @Test
    public void doubleTapAndDragZoomThePanorama() {
        Pano pano = Robolectric.buildActivity(Pano.class).setup().get();
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0);
        // The first double tap scales the view to 2 around the tap's x, 100; the second returns it
        // to 1.
        pano.DoubleTap(tap);
        assertTrue(pano.pView.getIsFourFace());
        assertEquals(2f, pano.pView.getScaleX(), 0f);
        assertEquals(100f, pano.pView.getPivotX(), 0f);
        pano.DoubleTap(tap);
        assertFalse(pano.pView.getIsFourFace());
        assertEquals(1f, pano.pView.getScaleX(), 0f);

        // Only the down and up points are reported; the move through 200,300 does not appear, so
        // the drag reads 100,150 to 300,400.
        pano.pView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 150, 0));
        pano.pView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 300, 0));
        pano.pView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300, 400, 0));
        assertEquals("[ZOOM_IN_PICTURE 100.0,150.0 300.0,400.0]", pano.zooms.toString());

        // a pinch (a second finger down, both moving) is neither a drag nor a tap
        pano.pView.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_DOWN, 100, 150, 0));
        pano.pView.dispatchTouchEvent(MotionEvent.obtain(0, 35, MotionEvent.ACTION_POINTER_DOWN, 100, 150, 0));
        pano.pView.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 300, 400, 0));
        pano.pView.dispatchTouchEvent(MotionEvent.obtain(0, 45, MotionEvent.ACTION_POINTER_UP, 300, 400, 0));
        pano.pView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 300, 400, 0));
        // The count stays at one, the drag's entry from before.
        assertEquals(1, pano.zooms.size());
    }
}
