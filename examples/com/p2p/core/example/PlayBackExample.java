// Example for the P2P core bases (com.p2p.core): a playback fragment as an app writes it, driven through
// pause, resume, seek and speed; prints what the player stand-in (stubs/java/com/p2p/core/MediaPlayer)
// received. Run: mvn -q test-compile exec:exec@start -Dstart=com.p2p.core.example.PlayBackExample
package com.p2p.core.example;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.p2p.core.MediaPlayer;
import com.p2p.core.fragment.BasePlayBackFragment;
import com.p2p.core.pano.PanoParentRelativelayout;

import org.robolectric.Robolectric;

/**
 * A fragment whose overrides are empty or minimal. This lets main attach it to an activity and
 * call BasePlayBackFragment's playback methods directly, printing what each returns.
 */
public class PlayBackExample extends BasePlayBackFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must be a ViewGroup, because initRelativeLayout at 129 casts getView() to one.
        return new FrameLayout(getActivity());
    }

    @Override
    protected void onP2PViewSingleTap() {
    }

    @Override
    public void callDevice() {
        System.out.println("callDevice()");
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

    public static void main(String[] args) {
        // Robolectric builds an activity and runs it through setup. commitNow attaches the
        // fragment right away, so getView() is set before initP2PView at 150 runs.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayBackExample playBack = new PlayBackExample();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, playBack).commitNow();
        playBack.initP2PView(640, 360);
        playBack.panoReady();
        System.out.println("pause: " + playBack.pausePlayBack());
        // A second pause is sent with no resume in between, so the output shows what the base
        // class returns when it is already paused.
        System.out.println("pause again: " + playBack.pausePlayBack());
        System.out.println("resume: " + playBack.startPlayBack());
        System.out.println("seek to 90 s: " + playBack.jump(90));
        System.out.println("fast from 90 s: " + playBack.fastPlay(90));
        System.out.println("normal speed from 120 s: " + playBack.fastPlayCancel(120));
        System.out.println("reset: " + playBack.SetNoneState());
        System.out.println("The player stand-in received:");
        // MediaPlayer.received holds one string per call the player got, and they are printed in
        // the list's own order.
        for (String call : MediaPlayer.received) {
            System.out.println("   " + call);
        }
    }
}
