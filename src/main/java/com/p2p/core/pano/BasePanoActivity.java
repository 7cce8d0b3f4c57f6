/*
 * Wires a parent layout supplied by a subclass to tap and link-view callbacks, and drives the
 * native MediaPlayer for a panorama screen. initPano takes the layout from initParent, attaches
 * the current listener and mutes audio. panoReady calls callDevice, reads the subclass's sub type
 * and passes it to setDefaultPanoMode, then requests the video frame id. Parent and
 * parentOnclickListner are the shared state, and replacing the listener later also updates a
 * layout that is already attached.
 */
package com.p2p.core.pano;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.p2p.core.BaseP2PviewActivity;
import com.p2p.core.MediaPlayer;

import java.io.IOException;

/**
 * 全景Activity基类
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public abstract class BasePanoActivity extends BaseP2PviewActivity {
    private static final String TAG = "BasePanoActivity";

    /**
     * Holds the last value from getSubType, and stays 33 until panoReady runs.
     */
    private int SubType=33;

    public void initPano() {
        Log.e(TAG,"------------initPano-------------");
        // A null from initParent stops setup with a NullPointerException, so Parent is never left
        // unset after this method returns.
        PanoParentRelativelayout panoParentRelativelayout= initParent();
        if(panoParentRelativelayout==null)
            throw new NullPointerException("initParent must not return null");
        Parent=panoParentRelativelayout;
        // Attaches whatever listener the field holds at this moment, so a listener set earlier
        // through setParentTouchListner is kept.
        Parent.setPanoParentRelativeListner(parentOnclickListner);
        // Audio starts muted, since true means silent for setMute.
        setMute(true);

    }

    public void panoReady(){
        callDevice();
        // Caches the sub type so the same value reaches setDefaultPanoMode on the next line.
        SubType=getSubType();
        setDefaultPanoMode(SubType);
        MediaPlayer.GetVideoFrameId();
    }

    private PanoParentRelativelayout Parent;

    private final float xDeviation =0.005f;
    private final float yDeviation =0.005f;
    private final float ratioDeviation =0.015f;

    public void setCutRatio(float ratio) {
        // Values outside 0 to 1 are replaced by 1.0: 1.4 becomes 1.0 while 0.3 passes unchanged.
        // The cut is then centred at 0.5, 0.5.
        if (ratio <= 1.0f && ratio >= 0.0f)
            ratio = ratio;
        else
            ratio = 1.0f;

        setCutRatio(0.5f, 0.5f, ratio);
    }

    /**
     * Empty here, so the one-argument form only has an effect when this overload is overridden.
     */
    public void setCutRatio(float panoRatioX,float panoRatioY,float cutRatio) {
    }

    /**
     * A 1080x1920 parent gives (1920-1080-120)/2 = 360. The result is negative when the height
     * exceeds the width by less than 120, and 0 before Parent is set.
     */
    public int getBlackHigh(){
        int blackHigh=0;
        if(Parent!=null){
            int width=Parent.getMeasuredWidth();
            int height=Parent.getMeasuredHeight();
            if(height>width){
                blackHigh=(height-width-120)/2;
            }
        }
        return blackHigh;
    }



    // true 静音
    public void setMute(boolean switchValue) {
        try {
            Log.d("MediaPlayer", "-------------open---------------:"
                    + switchValue);
            // An IOException from the native player is only printed, so callers get no signal that
            // muting failed.
            MediaPlayer.getInstance()._SetMute(switchValue);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setScreenOritation(int orientation) {
       this. setRequestedOrientation(orientation);
    }


    /**
     * Empty hook that receives the sub type from panoReady.
     */
    public void setDefaultPanoMode(int panoMode) {
    }


    public abstract void callDevice();

    public abstract int getSubType();

    @Override
    protected void onGoFront(){
    }

    @Override
    protected void onGoBack(){
    }

    @Override
    protected void onExit() {

    }

    @Override
    protected void onCaptureScreenResult(boolean bSuccess, int nLen) {

    }

    @Override
    protected int onPreFinshByLoginAnother() {
        return 0;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }



    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void saveImage(String path) {
        // The path goes straight to the native screenshot call, and no result is returned.
        MediaPlayer.ScreenShot(path);
    }

    /**
     * The default listener routes taps on the parent to onParentClick and link-view visibility
     * changes to LinkViewStateChange.
     */
    private PanoParentRelativelayout.PanoParentRelativeListner parentOnclickListner=new PanoParentRelativelayout.PanoParentRelativeListner() {
        @Override
        public void onSingleTapUp(View view, MotionEvent motionEvent) {
            onParentClick(view);
        }

        @Override
        public void onLinkViewStateChange(boolean isShow) {
            LinkViewStateChange(isShow);
        }
    };

    /**
     * Empty by default, so a show or hide of the linked views has no effect unless this is
     * overridden.
     */
    public void LinkViewStateChange(boolean isShow){};

    /**
     * Stores the new listener so a later initPano attaches it, and attaches it at once when the
     * parent already exists.
     */
    public <E extends PanoParentRelativelayout.PanoParentRelativeListner> void setParentTouchListner(E listner){
        this.parentOnclickListner=listner;
        if(Parent!=null)
            Parent.setPanoParentRelativeListner(listner);
    }

    /**
     * Must return a non-null layout, because initPano throws otherwise.
     */
    public abstract <T extends PanoParentRelativelayout>T initParent();

    public abstract void onParentClick(View view);

    public abstract void captureHeader();

    public abstract ViewGroup initRelativeLayout();
}
