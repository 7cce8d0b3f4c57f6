/*
 * Hosts a minimal BasePlayBackFragment in a plain FragmentActivity. It checks that playback
 * controls return whether they were accepted and that MediaPlayer.received logs the control calls.
 * It also checks that a long press on the view becomes a gesture call carrying the touch point.
 * PlayBack gives the abstract hooks empty or fixed answers, and its bare FrameLayout also serves
 * as the relative layout.
 */
package com.p2p.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.p2p.core.MediaPlayer;
import com.p2p.core.pano.PanoParentRelativelayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BasePlayBackFragmentTest {

    public static class PlayBack extends BasePlayBackFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(getActivity());
        }

        @Override
        protected void onP2PViewSingleTap() {
        }

        @Override
        public void callDevice() {
        }

        @Override
        public void captureHeader() {
        }

        @Override
        public ViewGroup initRelativeLayout() {
            return (ViewGroup) getView();
        }

        @Override
        public PanoParentRelativelayout initParent() {
            return null;
        }

        @Override
        public void onParentClick(View view) {
        }

        @Override
        public int getSubType() {
            return 33;
        }
    }

    @Test
    public void controlsAndGesturesReachThePlayerAndItsAnswersComeBack() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayBack fragment = new PlayBack();
        // commitNow attaches the fragment and creates its view at once, so initP2PView can run on
        // the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.initP2PView(480, 270);
        fragment.panoReady();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        assertTrue(fragment.pausePlayBack());
        // A second pause while already paused is refused, as later is a second cancel of fast
        // play.
        assertFalse(fragment.pausePlayBack());
        assertTrue(fragment.startPlayBack());
        assertTrue(fragment.jump(30));
        assertTrue(fragment.fastPlay(30));
        assertTrue(fragment.fastPlayCancel(42));
        assertFalse(fragment.fastPlayCancel(42));
        // Each log entry is a string holding the call, its arguments, the return value and the
        // resulting state. Here it is the cancel at 42 s, read as the second-to-last entry.
        assertEquals("iRecFilePlayingControl(9, 42, fast) = 0 -> playing at 42s",
                MediaPlayer.received.get(MediaPlayer.received.size() - 2));
        assertEquals(0, fragment.SetNoneState());

        // Event times come from SystemClock so the press is stamped on the looper's clock. Idling
        // the main looper past the long-press timeout plus 100 ms then lets the hold be recognized
        // without sleeping.
        long now = SystemClock.uptimeMillis();
        fragment.pView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("_OnGesture(3, 1, 10.0, 20.0)", MediaPlayer.received.get(MediaPlayer.received.size() - 1));
    }
}
