/*
 * Adds playback of recorded files to the panorama base: once the panorama is ready it starts
 * playing and locks the screen to landscape. Each control method sends a command code, a number
 * and a byte payload to MediaPlayer.iRecFilePlayingControl. The fixed text payloads carry no file
 * name.
 */
package com.p2p.core.pano;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Build;

import com.p2p.core.MediaPlayer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public abstract class BasePanoPlayBackActivity extends BasePanoActivity{
    private static final String TAG = "BasePanoPlayBackAct";

    @Override
    public void initPano() {
        super.initPano();
    }

    @Override
    public void panoReady() {
        // Base setup runs first, then playback starts, and only then is the orientation forced to
        // landscape.
        super.panoReady();
        startPlay();
        setScreenOritation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    // 暂停回放
    public void pausePlayBack() {
        MediaPlayer.iRecFilePlayingControl(2, 0, "test".getBytes());
    }

    // 开始回放
    public void startPlayBack() {
        MediaPlayer.iRecFilePlayingControl(3, 0, "test".getBytes());
    }

    // 上一个
    public boolean previous(String recFileName, int recFileLocation) {
        // Any nonzero native result counts as success. A null recFileName throws before the native
        // call is made.
        int temp = MediaPlayer.iRecFilePlayingControl(6, recFileLocation,
                recFileName.getBytes());
        if (temp == 0)
            return false;
        return true;
    }


    // 下一个
    public boolean next(String recFileName, int recFileLocation) {
        int temp = MediaPlayer.iRecFilePlayingControl(5, recFileLocation,
                recFileName.getBytes());
        if (temp == 0)
            return false;
        return true;
    }


    // 设置回放已播放的进度
    public void jump(int count) {
        // count is the numeric argument and gives the progress to set, while the payload is fixed
        // text.
        MediaPlayer.iRecFilePlayingControl(4, count, "test".getBytes());
    }

    public int fastPlay(int currentCount) {
        // Returns the native result unchanged; fastPlayCancel sends command 9 with the same
        // payload.
        return MediaPlayer.iRecFilePlayingControl(8, currentCount, "fast".getBytes());
    }
    public int fastPlayCancel(int currentCount) {
        return MediaPlayer.iRecFilePlayingControl(9, currentCount, "fast".getBytes());
    }



    public  int SetNoneState(){
       return MediaPlayer.iRecFilePlayingControl(0, 0, "none".getBytes());
    }
}
