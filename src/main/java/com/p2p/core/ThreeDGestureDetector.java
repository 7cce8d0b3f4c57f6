/*
 * Sorts a single-finger touch sequence into a tap or a drag and reports it to a listener when the
 * finger lifts. onTouchEvent keeps state across calls. ACTION_DOWN stores the start point and a
 * copy of the down event, ACTION_MOVE turns a tap into a move, and ACTION_UP picks a callback from
 * the distance to the stored down event and then resets. A second pointer marks the gesture
 * unused, so no callback fires for it.
 */
package com.p2p.core;

import android.content.Context;
import android.view.MotionEvent;

public class ThreeDGestureDetector {

	public enum ThreeDGestureType {
		USE_LESS,		//无用状态
		SINGLE_TAP,		//单击一下
		SINGLE_MOVE		//单指移动
	}
	
	/**
	 * In the same pixel units as getX/getY. Example: a drag from (0,0) to (6,8) measures 10, which
	 * is not below 10, so onSingleMove fires.
	 */
	public static final int MIN_MOVE_DISTANCE = 10;

	boolean isMultiplePointer = false;
	private float downX = -1;
	private float downY = -1;
	private ThreeDGestureType gestureType = ThreeDGestureType.USE_LESS;
	ThreeDGestureListener listener;
	private MotionEvent downPointEvent;
	
	public ThreeDGestureDetector(Context context, ThreeDGestureListener lis) {
		super();
		this.listener = lis;
	}

	public boolean onTouchEvent(MotionEvent motionEvent) {

		switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
			gestureType = ThreeDGestureType.USE_LESS;
			break;
		case MotionEvent.ACTION_DOWN:
			
			if(motionEvent.getPointerCount() > 1){
				gestureType = ThreeDGestureType.USE_LESS;
			} else {
				gestureType = ThreeDGestureType.SINGLE_TAP;
				downX = motionEvent.getX();
				downY = motionEvent.getY();
			}
			// A copy is kept because the framework may reuse the passed event; this copy is the
			// from argument of onSingleMove.
			downPointEvent = MotionEvent.obtain(motionEvent);
			break;
		case MotionEvent.ACTION_MOVE:
			// Any coordinate change, even under one pixel, marks a move; the distance threshold is
			// only applied on ACTION_UP. A gesture with a second finger stays unused.
			if (ThreeDGestureType.USE_LESS != gestureType && (downX != motionEvent.getX() || downY != motionEvent.getY())) {
				gestureType = ThreeDGestureType.SINGLE_MOVE;
			}
			break;
		case MotionEvent.ACTION_UP:
			if(ThreeDGestureType.SINGLE_MOVE == gestureType && null != listener){
				// A move shorter than the threshold still counts as a tap
				if(MIN_MOVE_DISTANCE > calculateDistance(downPointEvent, motionEvent)){
					listener.onSingleTap(motionEvent);	
				} else {
					listener.onSingleMove(downPointEvent, motionEvent);	
				}
			} else if(ThreeDGestureType.SINGLE_TAP == gestureType && null != listener){
				listener.onSingleTap(motionEvent);
			} else {
				assert(ThreeDGestureType.USE_LESS != gestureType);
			}
			// The reset means each gesture needs a fresh ACTION_DOWN to report anything.
			gestureType = ThreeDGestureType.USE_LESS;
			downX = downY = -1;
			if(null != downPointEvent){
				downPointEvent.recycle();
			}
			break;
		}
		// Every event is consumed, so the view keeps receiving the rest of the sequence.
		return true;
	}
	
	private double calculateDistance(MotionEvent event1, MotionEvent event2){
		if(null == event1 || null == event2){
			// A missing start event measures 0, which reports a move as a tap.
			return 0;
		}
		return Math.sqrt(Math.pow(event1.getX() - event2.getX(), 2) + Math.pow( event1.getY() - event2.getY(), 2));
	}
	
	public interface ThreeDGestureListener {
		public void onSingleTap(MotionEvent motionEvent);
		
		public void onSingleMove(MotionEvent from, MotionEvent to);
		
	}
	
}
