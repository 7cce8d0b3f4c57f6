/*
 * Serves as the abstract base for recorded-video playback screens. Subclasses supply the device
 * call, subtype, layouts and tap handlers. This class turns each playback command into a
 * MediaPlayer.iRecFilePlayingControl call with one of the mode codes below. panoReady fixes the
 * start-up order, parent-layout taps reach onParentClick through a replaceable listener, and an
 * inner gesture listener forwards long presses and flings to the MediaPlayer instance.
 */
package com.p2p.core.fragment;

import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.p2p.core.GestureDetector;
import com.p2p.core.MediaPlayer;
import com.p2p.core.pano.PanoParentRelativelayout;

import java.io.IOException;

/**
 * Fragment基类
 */
public abstract class BasePlayBackFragment extends BaseP2PViewFragment {
	private PanoParentRelativelayout Parent;
	
	/**
	 * Starts true, so a double tap calls pView.fullScreen() only after something has cleared this
	 * flag.
	 */
	private boolean isFullScreen =true;
	/**
	 * Replaced by getSubType() in panoReady before it reaches setDefaultPanoMode.
	 */
	private int SubType=33;//有来视频的TYPE
	
	private final float xDeviation = 0.005f;//x偏移的比例
	private final float yDeviation = 0.005f;//y偏移的比例
	private final float ratioDeviation = 0.015f;//缩放的比例
	
	/**
	 * Mode codes passed as the first argument of iRecFilePlayingControl.
	 */
	public static final int NONE =0;
	public static final int PAUSE =2;
	public static final int START =3;
	public static final int JUMP =4;
	public static final int NEXT =5;
	public static final int PREVIOUS =6;
	public static final int NAMEPLAY =7;
	public static final int FASTPLAY =8;
	public static final int FASTPLAY_CANCEL =9;
	
	
	


	protected abstract void onP2PViewSingleTap();

	public abstract void callDevice();

	public abstract void captureHeader();

	public abstract ViewGroup initRelativeLayout();

	public abstract <T extends PanoParentRelativelayout> T initParent();
	

	
	/**
	 * 设置父布局的触摸监听
	 * 
	 * @param <E>
	 * @param listner
	 */
	public <E extends PanoParentRelativelayout.PanoParentRelativeListner> void setParentTouchListner(final E listner) {
		// The listener is stored even when Parent is null, and it replaces the default listener
		// that routes taps to onParentClick.
		this.parentOnclickListner = listner;
		if (Parent != null)
			Parent.setPanoParentRelativeListner(parentOnclickListner);
	}

	/*
	 * 播放画面点击回调
	 */
	public abstract void onParentClick(View view);
	
	
	@Override
	protected void onAvBytesPerSec(int nKBPerSec) {}
	public void initPano() {}
	/**
	 * Order matters: the device call and subtype come first, so setDefaultPanoMode sees the
	 * subclass value before playback starts and the screen is forced to portrait.
	 */
	public void panoReady(){
		callDevice();
		SubType = getSubType();
		setDefaultPanoMode(SubType);
        MediaPlayer.GetVideoFrameId();
        startPlay();
        setScreenOritation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/*注册p2p 回调（初始化）*/
	public void initP2PView(int width, int height) {
		// A panoramic view is switched to full screen right after the inherited initialisation
		// attaches the gesture listener.
		initP2PView(width, height,new GestureListener());
		if (pView != null && pView.isPanorama()) {
        		pView.fullScreen();
			
		}
	}
	/*设置全景模式*/
	public void setDefaultPanoMode(int SubType){
		
	}
	
	
	/*暂停*/
	 public boolean pausePlayBack(){
	       // Any result other than -1 counts as success.
	       return  MediaPlayer.iRecFilePlayingControl(PAUSE, 0, "test".getBytes()) != -1;
	    }
	    /*播放 or 重头播放*/
	   public boolean startPlayBack(){
	       // Uses the same placeholder payload as pause, with a second argument of 0.
	       return  MediaPlayer.iRecFilePlayingControl(START, 0, "test".getBytes()) != -1;
	    }
	   
	   /**
	    * 当前录像的文件名
	    * @param key 转为字节数组后传入
	    * @param length 数组长度
	    * */
	    public boolean previous(String key,int length){
	         // length is passed as given and is not computed from the bytes. getBytes() uses the
	         // platform charset, so a non-ASCII name can yield more bytes than key.length().
	         return MediaPlayer.iRecFilePlayingControl(PREVIOUS,length,key.getBytes()) == -1?false:true;
	    }
	    
	    /**
	     * 当前录像的文件名
	     * @param key 转为字节数组后传入
	     * @param length 数组长度
	     * */
	    public boolean next (String key,int length){
	    	return MediaPlayer.iRecFilePlayingControl(NEXT, length, key.getBytes()) == -1?false:true;
	    }
	    
	    /**
	     * 任意时间点，开始回放
	     * @param second
	     */
	    public boolean jump(int second){
	    		// The seek target travels in the second argument, and the byte payload is only
	    		// filler.
	    		return MediaPlayer.iRecFilePlayingControl(JUMP,second, "test".getBytes()) == -1?false:true;
	    }
	    /*快速播放
	    * time 时间
	    * */
	    public boolean fastPlay(int time){
	    		return MediaPlayer.iRecFilePlayingControl(FASTPLAY,time, "fast".getBytes()) == -1?false:true;
	    }
	    /*取消快速播放
	    * time 时间
	    * */
	    public boolean fastPlayCancel(int time){
	    		return  MediaPlayer.iRecFilePlayingControl(FASTPLAY_CANCEL, time, "fast".getBytes()) == -1?false:true;
	    }
	    //还原播放变量（释放）
	    public int	SetNoneState(){
	    	 // Returns the raw control result instead of a boolean, so the caller decides what -1
	    	 // means.
	    	 return MediaPlayer.iRecFilePlayingControl(NONE,0, "none".getBytes());
	    }
	    
		/**
		 * Returns half the vertical space left when the layout is taller than wide, after
		 * reserving 120 px; for example, 1080x1920 gives (1920-1080-120)/2 = 360. It returns 0 for
		 * landscape layouts or when Parent is null.
		 */
		public int getBlackHigh(){
			
			if(Parent!=null){
				int w = Parent.getMeasuredWidth();
				int h = Parent.getMeasuredHeight();
				if(h>w){
					return (h-w-120)/2;
				}else
					return 0;
			}else
				return 0;
			}
		
		
		/**
		 * 改变录像文件的声音
		 * @param mute
		 */
		public void setMute(boolean mute){
			try {
				MediaPlayer.getInstance()._SetMute(mute);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	    /*竖屏和横屏*/
	    public void setScreenOritation(int SCREEN_ORIENTATION){
	    	// getActivity() is null once the fragment is detached, so call this only while it is
	    	// attached.
	    	getActivity().setRequestedOrientation(SCREEN_ORIENTATION);
	    }

	/**
	 * Default parent listener, set when the fragment is constructed. It forwards single taps to
	 * onParentClick and link-state changes to LinkViewStateChange.
	 */
	private PanoParentRelativelayout.PanoParentRelativeListner parentOnclickListner =
			new PanoParentRelativelayout.PanoParentRelativeListner() {
		@Override
		public void onSingleTapUp(View view, MotionEvent e) {
			onParentClick(view);
		}
		@Override
		public void onLinkViewStateChange(boolean bfinish) {
			LinkViewStateChange(bfinish);
		}
	};

	/**
	 * 移动 p2p 手势
	 *
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			onP2PViewSingleTap();
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Setting the flag before fullScreen() keeps repeated double taps from calling it
			// again.
			if (!isFullScreen) {
					isFullScreen = true;
					pView.fullScreen();
			}
			DoubleTap();
			return super.onDoubleTap(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			try {
				// Sends the press position, while onFling sends velocities under a different
				// gesture code.
				MediaPlayer.getInstance()._OnGesture(3, 1, e.getX(), e.getY());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {
			try {
				MediaPlayer.getInstance()._OnGesture(2, 1, velocityX, velocityY);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

	}

	public void DoubleTap(){}
	public void LinkViewStateChange(boolean bfinish){}
	public abstract int getSubType();

	/**
	 * Each value outside [0,1] is reset: x=1.2 becomes 0.5, and ratio=-0.1 becomes 1.
	 */
	public void setCutRatio(float x,float y,float ratio){
		if(ratio>1||ratio<0)
			ratio=1;
		if(x>1||x<0)
			x = 0.5f;
		if(y>1||y<0)
			y=0.5f;
	}
	/**
	 * The one-argument form always centres the cut at 0.5, 0.5.
	 */
	public void setCutRatio(float ratio){
		// 超出 [0,1] 范围时使用 1
		setCutRatio(0.5f, 0.5f, !(ratio <= 1 && ratio >= 0) ? 1 : ratio);
	}
	/**
	 * 设置保存图片路径
	 * **/
	public void saveImage(String path){
		MediaPlayer.ScreenShot(path);
	}
	
}
