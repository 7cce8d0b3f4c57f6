// Stand-in for the P2P SDK's BaseP2PviewActivity (outside SDK, no registry serves it): the base of the
// screens that show a P2P video stream. It decodes nothing: initP2PView puts the video view pView
// (P2PView) behind the screen's own views and hands its touches to the gesture detector; startPlay
// starts the player stand-in. The stream callbacks (onAvBytesPerSec and the rest) never fire here.
package com.p2p.core;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public abstract class BaseP2PviewActivity extends Activity {

    protected P2PView pView;

    /** Shows the status bar above the video. */
    protected void addStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** p2pModel is the view's shape type (0 flat, others a panorama). */
    public void initP2PView(int p2pModel, int p2pPhoneModel, final ThreeDGestureDetector gestureDetector) {
        pView = new P2PView(this, p2pModel);
        pView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        ((ViewGroup) findViewById(android.R.id.content)).addView(pView, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void startPlay() {
        MediaPlayer.startPlay();
    }

    protected void onAvBytesPerSec(int nByte) {
    }

    protected void onGoFront() {
    }

    protected void onGoBack() {
    }

    protected void onExit() {
    }

    protected void onCaptureScreenResult(boolean bSuccess, int nLen) {
    }

    protected int onPreFinshByLoginAnother() {
        return 0;
    }
}
