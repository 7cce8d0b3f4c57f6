// Stand-in for the P2P SDK's BaseP2PViewFragment (outside SDK, no registry serves it): the base of the
// fragments that show a P2P video stream. It decodes nothing: initP2PView puts the video view pView
// (P2PView, flat) behind the fragment's own views and hands its touches to the gesture listener;
// startPlay starts the player stand-in. onAvBytesPerSec never fires here.
package com.p2p.core.fragment;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.p2p.core.GestureDetector;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PView;

public abstract class BaseP2PViewFragment extends Fragment {

    protected P2PView pView;

    /** Call once the fragment's view exists; the video view takes width x height in it. */
    public void initP2PView(int width, int height, GestureDetector.SimpleOnGestureListener listener) {
        final GestureDetector detector = new GestureDetector(getActivity(), listener);
        pView = new P2PView(getActivity(), 0);
        pView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return true;
            }
        });
        if (getView() instanceof ViewGroup) {
            ((ViewGroup) getView()).addView(pView, 0, new ViewGroup.LayoutParams(width, height));
        }
    }

    public void startPlay() {
        MediaPlayer.startPlay();
    }

    protected void onAvBytesPerSec(int nKBPerSec) {
    }
}
