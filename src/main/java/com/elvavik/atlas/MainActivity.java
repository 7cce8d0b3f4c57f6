package com.elvavik.atlas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.atlas.http.ConnetionTools;
import com.elvavik.atlas.http.HttpResponseListener;
import com.elvavik.atlas.rev.LoginRev;
import com.elvavik.atlas.utils.MACTools;
import com.elvavik.atlas.utils.NetworkCheck;
import com.elvavik.atlas.utils.RemainTools;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 软件启动界面
 */
public class MainActivity extends Activity implements HttpResponseListener{

    /**
     * Message codes: 1 reruns Next(), 2 leaves the splash, 21 and 22 show network and data error
     * toasts, 0 shows a generic error.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Next();
                    break;
                case 2:
                    MainActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    Intent intent;
                    // While "isfirst" is unset, the identity selection screen opens instead of
                    // ActivityDevices.
                    if(Zksmart.zksmart.getShareVlues("isfirst")!=null){
                        intent = new Intent(MainActivity.this, ActivityDevices.class);
                    }else{
                        intent = new Intent(MainActivity.this, SelectIdentityActivity.class);
                    }
                    startActivity(intent);
                    MainActivity.this.finish();
                    break;
                case 21:
                    Toast.makeText(MainActivity.this, R.string.RouteProvingActivity_network_error, Toast.LENGTH_LONG).show();
                    break;
                case 22:
                    Toast.makeText(MainActivity.this, R.string.Data_exception, Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    RemainTools.showToast(MainActivity.this, "Error", Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Push token. It comes from shared values or, on first run, from the asynchronous Firebase
     * callback, so it can still be null when the login response arrives.
     */
    public String Token;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SharedPreferences preferences = getSharedPreferences("gw_mac",MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The last stored MAC is restored first, so a value exists even when Wi-Fi is off below.
        if(preferences.contains("phoneMac")){
            Zksmart.zksmart.setPhoneMac(preferences.getString("phoneMac", "000000000000"));
        }
        if (Zksmart.zksmart.getShareVlues("Token")!= null) {
            Token = Zksmart.zksmart.getShareVlues("Token");
        }else{
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                    // A failed token request stores nothing, so the request is made again on the
                    // next launch.
                    if (!task.isSuccessful()) {
                        return;
                    }
                    Token = task.getResult().getToken();
                    Zksmart.zksmart.editShare("Token", Token);
                }
            });
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only on API 26+
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Each resource URI is also the channel id, and it must stay aligned by index with
            // channelNameList. A channel's sound cannot be changed once created, so a new sound
            // needs a new id.
            List<String> uriList = Arrays.asList(
                    "android.resource://" + getPackageName() + "/raw/sos",
                    "android.resource://" + getPackageName() + "/raw/fire",
                    "android.resource://" + getPackageName() + "/raw/medical",
                    "android.resource://" + getPackageName() + "/raw/flood",
                    "android.resource://" + getPackageName() +  "/raw/door",
                    "android.resource://" + getPackageName() +  "/raw/low",
                    "android.resource://" + getPackageName() +  "/raw/global"
            );
            List<String> channelNameList = Arrays.asList(
                    getString(com.elvavik.atlas.R.string.channel_name_sos),
                    getString(com.elvavik.atlas.R.string.channel_name_fire),
                    getString(com.elvavik.atlas.R.string.channel_name_medical),
                    getString(com.elvavik.atlas.R.string.channel_name_flood),
                    getString(com.elvavik.atlas.R.string.channel_name_door),
                    getString(com.elvavik.atlas.R.string.channel_name_low),
                    getString(com.elvavik.atlas.R.string.channel_name_else)
            );
            // Creating a channel that already exists only updates its name, so this loop can run
            // on every launch.
            for(int i = 0; i<uriList.size(); i++){
                NotificationChannel notificationChannel = new NotificationChannel(uriList.get(i),
                        channelNameList.get(i), NotificationManager.IMPORTANCE_HIGH);
                // Configure the notification channel.
                notificationChannel.setSound(Uri.parse(uriList.get(i)), new AudioAttributes.Builder().build());
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        NetworkCheck networkcheck = new NetworkCheck(this);

        //网络已连接
        if(networkcheck.isWiFiActive()){
            // Refreshed only while Wi-Fi is active. commit() writes synchronously.
            editor.putString("phoneMac", MACTools.getMacAddress(this));
            editor.commit();
            Zksmart.zksmart.setPhoneMac(MACTools.getMacAddress(this));
        }
        // An empty stored password is set to null, so later checks need to test only for null.
        if(Zksmart.zksmart.getShareVlues("password")==null||"".equals(Zksmart.zksmart.getShareVlues("password"))){
            Zksmart.zksmart.editShare("password",null);
        }
        ConnetionTools connetionTools=ConnetionTools.instean(MainActivity.this);
        connetionTools.setListener(this);
        // The result returns through response() with type 2. Next() runs without waiting for it.
        connetionTools.login(MACTools.getMacAddress(this),this);
        Next();
    }

    /**
     * First run goes to ADActivity. Otherwise the splash layout shows for one second before
     * message 2 opens the next screen.
     */
    private void Next() {
        if(Zksmart.zksmart.getShareVlues("isfirst")==null){
            startActivity(new Intent(this,ADActivity.class));
            finish();
        }else{
            setContentView(R.layout.activity_main);
            // On API 28 and up, the layout extends into the display cutout so the fullscreen
            // splash leaves no band.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                android.view.WindowManager.LayoutParams lp = MainActivity.this.getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                MainActivity.this.getWindow().setAttributes(lp);

            }
            final Timer timer = new Timer();
            // TimerTask runs off the main thread, so navigation is posted to the handler. The
            // timer cancels itself after its single run.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(2);
                    timer.cancel();
                }
            }, 1000);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus) {
            hideBottomUIMenu();
        }
    }
    protected void hideBottomUIMenu(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        }else{
            // Sticky immersive mode lets a swipe reveal the bars briefly. It is reapplied whenever
            // focus returns.
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    @Override
    public void response(int statusCode, String body, int type) {
        if (statusCode == 200) {
            if (type == 2) {
                Gson gson = new Gson();
                try {
                    Type deviceType = new TypeToken<LoginRev>() {
                    }.getType();
                    LoginRev loginrev = gson.fromJson(body, deviceType);
                    Log.e("Mainactivty", "--getMacAddress--");
                    // Result 1 means success. The SID is stored and sent with the Google token,
                    // but only if a token is already known.
                    if (loginrev.getResult() == 1) {
                        Zksmart.zksmart.editShare("SID", loginrev.getData().getSid());
                        // An empty lock password clears the stored one. Status and email are
                        // updated only when a password is present.
                        if (loginrev.getData().getLockpassword()==null||loginrev.getData().getLockpassword().equals("")) {
                            Zksmart.zksmart.editShare("password", null);
                        } else {
                            Zksmart.zksmart.editShare("password",loginrev.getData().getLockpassword());
                            Zksmart.zksmart.editShare("pw_status",loginrev.getData().getLockpasswordstatus());
                            Zksmart.zksmart.editShare("pw_email",loginrev.getData().getEmail());
                        }
                        if(Token!=null) {
                            ConnetionTools.instean(this).setGoogleToken(this, loginrev.getData().getSid(), Token);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(22);
                }
            }
        }else {
            // The network error toast appears only when both "PROJECT_URL" and "PUSH_IP" are
            // stored.
            if(Zksmart.zksmart.getShareVlues("PROJECT_URL")!=null&&Zksmart.zksmart.getShareVlues("PUSH_IP")!=null) {
                handler.sendEmptyMessage(21);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    /**
     * Forces a font scale of 1, so a system setting of 1.3, for example, is reset to 1 and does
     * not change the layout.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res != null && res.getConfiguration().fontScale != 1) {
            Configuration newConfig = res.getConfiguration();
            newConfig.fontScale = 1;//1 设置正常字体大小的倍数
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
}
