// Stand-in for the P2P SDK's video view (the type of `pView` in BaseP2PviewActivity and
// BaseP2PViewFragment; outside SDK, no registry serves it). It renders no video: it is a plain black
// area that takes the screen's gestures and zooms as a view (double-tap scale, pinch when the zoom
// gesture is on) and keeps the panorama's four-face state. A shape type other than 0 is a panorama.
package com.p2p.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

public class P2PView extends View {

    private final int shapeType;
    private boolean isFourFace;
    private Activity mActivity;
    private int screen_W;
    private int screen_H;
    private ScaleGestureDetector zoomGesture;

    public P2PView(Context context, int shapeType) {
        super(context);
        this.shapeType = shapeType;
        setBackgroundColor(Color.BLACK);
    }

    public boolean isPanorama() {
        return shapeType != 0;
    }

    public int getShapeType() {
        return shapeType;
    }

    public boolean getIsFourFace() {
        return isFourFace;
    }

    /** Leaves the four-face view for the single view. */
    public void ZoomOutPanom(float x, float y) {
        isFourFace = false;
    }

    /** Splits the panorama into its four faces. */
    public void ZoomINPanom(float x, float y) {
        isFourFace = true;
    }

    /** Doubles the picture around (x, y), or brings a doubled picture back to its size. */
    public void setDoubleScale(float x, float y) {
        float scale = getScaleX() > 1 ? 1 : 2;
        setPivotX(x);
        setPivotY(y);
        setScaleX(scale);
        setScaleY(scale);
    }

    public void setmActivity(Activity activity) {
        mActivity = activity;
    }

    public void setScreen_W(int width) {
        screen_W = width;
    }

    public void setScreen_H(int high) {
        screen_H = high;
    }

    /** Unzoomed, centred on the screen size given. */
    public void initScaleView() {
        setPivotX(screen_W / 2f);
        setPivotY(screen_H / 2f);
        setScaleX(1);
        setScaleY(1);
    }

    /** Pinching zooms the picture, never below its size. */
    public void setIsUseZoomGesture(boolean use) {
        zoomGesture = !use ? null : new ScaleGestureDetector(mActivity != null ? mActivity : getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = Math.max(1, getScaleX() * detector.getScaleFactor());
                        setScaleX(scale);
                        setScaleY(scale);
                        return true;
                    }
                });
    }

    public void fullScreen() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (zoomGesture != null) {
            zoomGesture.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
