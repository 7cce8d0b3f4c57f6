/*
 * Base activity that connects a 3D gesture detector to the inherited pView and turns its gestures
 * into abstract hooks for subclasses: single taps go to onP2PViewSingleTap, and long diagonal
 * drags go to onZoomPicture. initP2PView builds the listener and detector and passes them to the
 * superclass overload, so it must run before any gestures arrive. Screen-mode and flip flags are
 * public state that the setters only store. Mute goes through the MediaPlayer singleton, and
 * initScaleView pushes screen size into pView.
 */
package com.p2p.core;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import java.io.IOException;

/**
 * 三方可以负责实现的基类，此类主要与PanoramaView搭配使用
 */
public abstract class Base3DGestureActivity extends BaseP2PviewActivity implements MediaPlayer.IVideoPTS {
    
    /** 手势事件 **/
    public static enum ThreeDGestureType {
        /** 没有意义 **/
        USELESS,

        /** 放大图片 **/
        ZOOM_IN_PICTURE,

        /** 缩小图片 **/
        ZOOM_OUT_PICTURE
    }

    /** 消息 **/
    private final int MSG_SHOW_CAPTURERESULT = 2;

    /** X轴最小移动距离，超过此距离才算**/
    private final int MINX = 100;

    /** Y轴最小移动距离，超过此距离才算 **/
    private final int MINY = 100;

    /** 左边 **/
    private final int USR_CMD_OPTION_PTZ_TURN_LEFT = 0;

    /** 右边 **/
    private final int USR_CMD_OPTION_PTZ_TURN_RIGHT = 1;

    /** 上边 **/
    private final int USR_CMD_OPTION_PTZ_TURN_UP = 2;

    /** 下边 **/
    private final int USR_CMD_OPTION_PTZ_TURN_DOWN = 3;
    
    /** 是否处于全屏 **/
    public boolean isFullScreen = false;
    
    /** 是否横屏 **/
    public boolean isLand = true;
    
    /** 是否处于半屏， true表示半屏，false表示全屏 **/
    public boolean isHalfScreen = true;

    /** 是否需要水平反转图像，默认为false **/
    public boolean isHorizontalFlip = false;

    /** 是否需要垂直反转图像，默认为false **/
    public boolean isVerticalFlip = false;
    
    /**
     * Reset to zero by setHalfScreen when half screen is entered; nothing else in this class
     * changes it.
     */
    int count;

	@SuppressWarnings("unused")
	private String TAG = "BaseMonitorActivity";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addStatusBar();
    }
	
	/**
     * 初始化苹果全景视图
     */
    public void initP2PView(int p2pModel,int p2pPhoneModel){
        // A fresh listener and detector are built on each call, so calling again replaces the
        // detector handed to the superclass.
        ThreeGestureListener gestureListener = new ThreeGestureListener();
        ThreeDGestureDetector gestureDetector = new ThreeDGestureDetector(this, gestureListener);
        this.initP2PView(p2pModel,p2pPhoneModel,gestureDetector);
    }
    
 
    /**
	 * 双击监听 android 系统提供监听
	 */
	public void DoubleTap(MotionEvent e) {
		// Panorama zoom runs only for shape type 4: in four-face mode it zooms out at the tap,
		// otherwise it zooms in.
		if (pView != null) {
			if (pView.isPanorama()) {
				if (pView.getShapeType() == 4) {
					if (pView.getIsFourFace()) {
						pView.ZoomOutPanom(e.getX(), e.getY());
					} else {
						pView.ZoomINPanom(e.getX(), e.getY());
					}
				}
			}
		}

		// Runs for every non-null view, panorama or not, after any panorama zoom above.
		if (pView != null) {
			pView.setDoubleScale(e.getX(), e.getY()); // 缩放效果
		}
	}

    /**
     * 设置是否横屏
     * 
     * @param flag 表示是横屏
     */
    public void setIsLand(boolean flag){
        isLand = flag;
    }
    
    /**
     * 设置是否处于半屏，半屏时计数清零
     * @param falg
     */
    public void setHalfScreen(boolean falg){
    	isHalfScreen = falg;
    	// Only entering half screen clears count; switching to full screen leaves it as it was.
    	if(isHalfScreen){
    		count = 0;
    	}
    }
    
    /**
     * 设置图像的水平与垂直翻转
     * 
     * @param isHorizontalFlip
     *            true表示水平翻转
     * @param isVerticalFlip
     *            true表示垂直翻转
     */
    public void gestureFlip(boolean isHorizontalFlip, boolean isVerticalFlip) {
        this.isHorizontalFlip = isHorizontalFlip;
        this.isVerticalFlip = isVerticalFlip;
    }
    
    /**
     * 转动摄像头
     */
    protected abstract void turnCamera();

    /**
     * 全景视图的手势操作
     */
    private class ThreeGestureListener implements ThreeDGestureDetector.ThreeDGestureListener {

        @Override
        public void onSingleTap(MotionEvent e) {
            onP2PViewSingleTap(e);
        }

        @Override
        public void onSingleMove(MotionEvent e1, MotionEvent e2) {
            // Both deltas are measured from the gesture's first event to the current one.
            float dx = e2.getX() - e1.getX();
            float dy = e2.getY() - e1.getY();
            
            //两个方向的移动距离都足够大时才处理
            if(Math.abs(dx) >= MINX && Math.abs(dy) >= MINY){
            	if(dx> 0 && dy > 0){
            		onZoomPicture(e1.getX(),e1.getY(),e2.getX(),e2.getY(),ThreeDGestureType.ZOOM_IN_PICTURE);
            	}else if(dx< 0 && dy <0){//负数
            		// The points are swapped so from is always the upper-left point: a drag from
            		// (200,180) to (50,50) reports from=(50,50) and to=(200,180).
            		onZoomPicture(e2.getX(),e2.getY(),e1.getX(),e1.getY(),ThreeDGestureType.ZOOM_OUT_PICTURE);
            	}
            }
        }
    }

	@Override
	protected void onAvBytesPerSec(int nByte) {
		
	}
	
    public boolean onP2PViewTouch(MotionEvent motionEvent){
        // Only logs the coordinates; returning true marks the touch as consumed.
        Log.d("get_three_data","onP2PViewTouch:x="+motionEvent.getX()+" ;y= "+motionEvent.getY());
        return true;
    }
	
    /**
     * P2PView被单击事件
     * 
     * @param e
     *            单击时的事件对象
     */
    protected abstract void onP2PViewSingleTap(MotionEvent e);
    
    /**
     * 图片放大或者缩小
     * @param fromx 滑动开始X
     * @param fromy 滑动开始Y
     * @param tox   滑动结束X
     * @param toy   滑动结束Y
     * @param type  滑动类型
     */
    protected abstract void onZoomPicture(float fromx,float fromy,float tox,float toy, ThreeDGestureType type);
    
    /**
     * 设置是否静音
     * @param isMute true表示静音，false表示非静音
     */
    public void setMute(boolean isMute) {
    	try {
    		MediaPlayer.getInstance()._SetMute(isMute);
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    }
    
    
    /**
     * 苹果大全景视图界面的缩放 参数
     * 
     * @param high 设置View的高度
     * @param width 设置View的宽度
     */
    public void initScaleView(Activity aty,int high,int width){
    	// Unlike DoubleTap there is no null check, so pView must already exist. Note that high
    	// feeds the height and width feeds the width, despite the parameter order.
    	pView.setmActivity(aty);
    	pView.setScreen_W(width);
    	pView.setScreen_H(high);
    	pView.initScaleView();
    	pView.setIsUseZoomGesture(true);
    }
}
