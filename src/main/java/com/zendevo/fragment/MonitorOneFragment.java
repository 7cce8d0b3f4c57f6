/*
 * Push-to-talk control for a live monitor screen hosted by MonitorActivity. Pressing the speak
 * button swaps its image, tells the activity that speaking began and asks the activity's camera to
 * open talk; once that succeeds, a TalkThread is created and started. Releasing calls closeTalk
 * and drops the thread only when the close succeeds. A cancelled touch stops the thread at once
 * and closes talk with no callback. talkThread is the shared state: non-null means a talk thread
 * is running.
 */
package com.zendevo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zendevo.activity.MonitorActivity;
import com.zendevo.entity.Camera;
import com.dordato.ipclibrary.audio.TalkThread;
import com.dordato.ipclibrary.sdk.ISdkCallback;
import com.p2p.core.BaseMonitorActivity;
import com.elvavik.atlas.R;

import zuo.biao.library.util.Log;

public class MonitorOneFragment extends Fragment implements View.OnClickListener {

    private ImageView iv_speak;
    private View view;
    /**
     * Set only after openTalk succeeds, and cleared when talk is closed or the touch is cancelled.
     */
    private TalkThread talkThread;
    private Context mContext;
    private ImageView iv_screenshot;
    private ImageView iv_defence;
    private Camera contact;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_monitor_one, container, false);
        // mContext is the hosting activity; it is later cast to MonitorActivity to reach its
        // camera.
        mContext = getActivity();
        initView();
        // initView must run first, because initEvent attaches the touch listener to iv_speak.
        initEvent();
        return view;
    }

    private void initView() {
        iv_speak = (ImageView) view.findViewById(R.id.iv_speak);
    }

    private void initEvent() {
        iv_defence = (ImageView) view.findViewById(R.id.iv_defence);
        iv_defence.setOnClickListener(this);
        iv_screenshot = (ImageView) view.findViewById(R.id.iv_screenshot);
        iv_screenshot.setOnClickListener(this);
        iv_speak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each handled action returns true. Consuming ACTION_DOWN is what makes the button
                // receive the rest of the gesture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The pressed image shows at once, before openTalk answers.
                        iv_speak.setImageResource(R.drawable.portrait_speak_p);
                        if (mContext instanceof BaseMonitorActivity) {
                            ((MonitorActivity) mContext).speak();
                        }
                        //开启对讲
                        ((MonitorActivity) mContext).camera.openTalk(new ISdkCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                Log.e("MonitorOneFragment", "onSuccess:打开对讲成功");
                                // The null check keeps a repeated successful open from starting a
                                // second thread over the first.
                                if (talkThread == null) {
                                    talkThread = new TalkThread(((MonitorActivity) mContext).camera);
                                    talkThread.startTalk();
                                    talkThread.start();
                                }
                            }

                            @Override
                            public void onError(int i) {
                                // Open failures are only logged, so no thread exists and the later
                                // release just closes talk and resets the image.
                                Log.e("MonitorOneFragment", "onSuccess:打开对讲失败");
                            }

                            @Override
                            public void onLoginError(int i) {
                                Log.e("MonitorOneFragment", "onSuccess:打开对讲失败");
                            }
                        });
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (mContext instanceof BaseMonitorActivity) {
                            ((MonitorActivity) mContext).noSpeak();
                        }
                        ((MonitorActivity) mContext).camera.closeTalk(new ISdkCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                // The thread is stopped only after the camera confirms the close.
                                if (talkThread != null) {
                                    talkThread.stopTalk();
                                    talkThread = null;
                                }
                            }

                            @Override
                            public void onError(int i) {

                            }

                            @Override
                            public void onLoginError(int i) {

                            }
                        });
                        // The image resets right away, without waiting for closeTalk to answer.
                        iv_speak.setImageResource(R.drawable.portrait_speak);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Moves are consumed, so the gesture stays with this view until it ends.
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        if (mContext instanceof BaseMonitorActivity) {
                            ((MonitorActivity) mContext).noSpeak();
                        }
                        // A touch the system cancels ends the talk as a release does.
                        if (talkThread != null) {
                            talkThread.stopTalk();
                            talkThread = null;
                        }
                        ((MonitorActivity) mContext).camera.closeTalk(null);
                        iv_speak.setImageResource(R.drawable.portrait_speak);
                        return true;
                }
                // Any other action is left unhandled, so it can pass on to other listeners.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_defence:
                if (mContext instanceof BaseMonitorActivity) {

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("MonitorOneFragment", "onDestroy: 销毁frag");
    }
}
