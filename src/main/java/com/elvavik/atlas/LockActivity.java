package com.elvavik.atlas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

/**
 * Alarm screen shown over the lock screen. It plays the alarm sound on loop until the user closes
 * it, opens history, presses back or leaves the app.
 */
public class LockActivity extends Activity {
    private String title;
    private String time;
    private String sound_uri;
    private Uri uri;
    private String trigger;
    private Button close;
    private Button history;
    private TextView title_tv, time_tv, trigger_tv;
    private MediaPlayer media = null;
    private ReceiveBroadCast receiveBroadCast;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the screen turn on and show above the keyguard when the alarm starts
        // while the device is locked.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_lock);
        title_tv=findViewById(R.id.title);
        time_tv=findViewById(R.id.time);
        trigger_tv=findViewById(R.id.trigger);
        close=findViewById(R.id.close);
        history=findViewById(R.id.history);

        // Extras are read only when "title" is present. Otherwise every field stays null, the
        // views are empty and play() sets no data source.
        if (getIntent() != null && getIntent().getStringExtra("title") != null){
            title=getIntent().getStringExtra("title");
            time=getIntent().getStringExtra("time");
            trigger=getIntent().getStringExtra("trigger");
            sound_uri=getIntent().getStringExtra("sound_uri");
        }
        // A missing sound_uri leaves uri null, so play() creates a player but never starts it.
        uri=sound_uri==null?null:Uri.parse(sound_uri);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(media!=null&&media.isPlaying()){
                    media.stop();
                }
                finish();
            }
        });
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(media!=null&&media.isPlaying()){
                    media.stop();
                }
                Intent intent=new Intent(LockActivity.this,MsgActivity.class);
                startActivity(intent);
                finish();
            }
        });

        initView();
        play();

        // Later alarms arrive as "alarmIntent" broadcasts and refresh this same screen. The
        // receiver is unregistered in onDestroy.
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter alarmFilter = new IntentFilter();
        alarmFilter.addAction("alarmIntent");
        registerReceiver(receiveBroadCast, alarmFilter);
    }
    private void initView() {
        title_tv.setText(title);
        time_tv.setText(time);
        trigger_tv.setText(trigger);
    }
    @SuppressLint("HandlerLeak")
    Handler handler=new Handler(){
        public void handleMessage(android.os.Message msg) {
            if(msg.what==0){
                PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
                // The wake lock is released right after it is acquired. ACQUIRE_CAUSES_WAKEUP
                // turns the screen on at acquire time; the lock does not keep it on.
                if (!pm.isScreenOn()){
                    PowerManager.WakeLock brightWakeLock =
                            pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                                    PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
                    brightWakeLock.acquire();
                    brightWakeLock.release();
                }
                initView();
                // uri must be rebuilt from the new sound_uri before play(), or the previous
                // alarm's sound plays again.
                uri=sound_uri==null?null:Uri.parse(sound_uri);
                play();
            }
        }
    };

    /**
     * Always ends with a new MediaPlayer. A sound still playing is stopped first, then the current
     * uri loops until stopped.
     */
    private void play() {
        if (media != null && media.isPlaying()) {
            if (media.isPlaying()) {
                media.stop();
                media = null;
                media = new MediaPlayer();
            }
        } else {
            media = new MediaPlayer();
        }
        try {
            if (uri != null) {
                media.setDataSource(this, uri);
                media.setLooping(true);
                media.prepare();
                media.start();
            }
        }catch (IllegalArgumentException e) {
            Toast.makeText(this, getString(R.string.NotifyManager_uri_tips), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
        if (!pm.isScreenOn()){
            PowerManager.WakeLock brightWakeLock =
                    pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                            PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            brightWakeLock.acquire();
            brightWakeLock.release();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiveBroadCast);
        if (media != null) {
            media.release();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(media!=null&&media.isPlaying()){
            media.stop();
        }
        finish();
    }
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if(media!=null&&media.isPlaying()){
            media.stop();
        }
        finish();
    }
    /**
     * Copies the alarm extras into the fields and posts message 0, so redraw and replay happen on
     * the main thread.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            title = intent.getStringExtra("title");
            time = intent.getStringExtra("time");
            trigger = intent.getStringExtra("trigger");
            sound_uri = intent.getStringExtra("sound_uri");
            handler.sendEmptyMessage(0);
        }
    }
}
