/*
 * Watches every touch on this relative layout for single taps and uses them to toggle a set of
 * linked overlay views. Touches reach the gesture detector before normal dispatch, so child views
 * still receive them. In landscape a tap flips the linked views between shown and hidden and
 * reports the new state. In any orientation the tap is then passed on to the registered listener,
 * and isShowLinks keeps the last state so showVisible can apply it again.
 */
package com.p2p.core.pano;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.p2p.core.GestureDetector;

public class PanoParentRelativelayout extends RelativeLayout{
    /**
     * Modes for showVisible: 1 forces the views shown, 2 forces them hidden, and 0 or any other
     * value applies the last state again.
     */
    public static final int SHOWTYPE_MUST_NORMAL=0;
    public static final int SHOWTYPE_MUST_SHOW=1;
    public static final int SHOWTYPE_MUST_HIDEN=2;
    
    private static final float  HIGH_PERSENT=1.1f;
    protected GestureDetector mGestureDetector = null;
    private View[] LinkedViews;
    private PanoParentRelativeListner PanoParentListner;

    public PanoParentRelativelayout(Context context) {
        this(context,null);
    }

    public PanoParentRelativelayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PanoParentRelativelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors end here, so the detector exists however the layout is created.
        initUI(context);
    }

    private void initUI(Context context) {
        // Empty size hook, called with null at creation and with the new configuration on each
        // change.
        setWithAndHigh(null);
        mGestureDetector = new GestureDetector(context, listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mGestureDetector != null) {
            // The detector's result is ignored, so taps are observed without taking events away
            // from children.
            mGestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }



    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setWithAndHigh(newConfig);
    }
    public void setWithAndHigh(Configuration newConfig){
    }

    public void setPanoParentRelativeListner(PanoParentRelativeListner l){
        PanoParentListner=l;
    }

    /**
     * Without a context this returns portrait.
     */
    public int getScreenOritation() {
        if (getContext() == null)
            return Configuration.ORIENTATION_PORTRAIT;
        return this.getContext().getResources().getConfiguration().orientation;
    }

    public View[] getLinkedView() {
        return LinkedViews;
    }

    public void setLinkedView(View[] linkedView) {
        LinkedViews = linkedView;
    }
    /**
     * Starts false, so the first landscape tap shows the linked views.
     */
    private boolean isShowLinks = false;
    private GestureDetector.SimpleOnGestureListener listener=new GestureDetector.SimpleOnGestureListener(){

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // Portrait taps leave the linked views alone but still reach the listener below.
            if (getScreenOritation() == Configuration.ORIENTATION_LANDSCAPE) {
                changeVisibly();
            }

            if(PanoParentListner!=null)
                PanoParentListner.onSingleTapUp(PanoParentRelativelayout.this,e);
            return super.onSingleTapUp(e);
        }
    };

    public void HindenControl() {
        isShowLinks = false;
        // A null array only updates the flag.
        if (null != LinkedViews) {
            for (int i = 0; i < LinkedViews.length; i++) {
                // INVISIBLE keeps each view's layout space, so siblings do not move when the
                // controls hide.
                LinkedViews[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    public void ShowControl() {
        isShowLinks = true;
        if (null != LinkedViews)
            for (int i = 0; i < LinkedViews.length; i++) {
                LinkedViews[i].setVisibility(View.VISIBLE);
                // Moves each shown view to the front of its parent's children so it draws above
                // them.
                LinkedViews[i].bringToFront();
            }

    }

    public void changeVisibly() {
        if (isShowLinks) {
            HindenControl();
        } else {
            ShowControl();
        }

        // Reports the state after the toggle, so this is true right after the views were shown.
        if(PanoParentListner!=null)
            PanoParentListner.onLinkViewStateChange(isShowLinks);

    }

    public void showVisible(int showType) {
        if(showType==SHOWTYPE_MUST_SHOW){
            ShowControl();
        }else if(showType==SHOWTYPE_MUST_HIDEN){
            HindenControl();
        }else {
            if(isShowLinks)
                ShowControl();
            else
                HindenControl();
        }
    }

    public interface PanoParentRelativeListner{
        void onSingleTapUp(View view, MotionEvent motionEvent);
        void onLinkViewStateChange(boolean isShow);
    }
}
