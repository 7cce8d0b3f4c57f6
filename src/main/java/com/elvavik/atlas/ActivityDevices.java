/*
 * Main screen of the app: it lists the user's gateways, rotates an ad carousel, scrolls a notice
 * line and offers a four-button bottom bar. Server replies arrive in response() tagged with a type
 * code. They are parsed with Gson or org.json and become numbered messages to the single Handler,
 * which makes the UI changes; timers and two broadcast receivers feed that handler too. Gateway
 * rows are staged in data and arrayList, then copied by message 17 into mData (the adapter's list)
 * and mlist (per-row isHost and gwmac), so each pair must stay index-aligned. The ten-second ad
 * task also drives the periodic reload through initData().
 */
package com.elvavik.atlas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.atlas.adapter.AdPagerAdapter;
import com.elvavik.atlas.adapter.DeviceAdapter;
import com.elvavik.atlas.db.DBManager;
import com.elvavik.atlas.entity.GWList;
import com.elvavik.atlas.entity.Notice;
import com.elvavik.atlas.entity.UpdateInfo;
import com.elvavik.atlas.http.ConnetionTools;
import com.elvavik.atlas.http.HttpResponseListener;
import com.elvavik.atlas.rev.GWListRev;
import com.elvavik.atlas.rev.HaoServiceWeatherRev;
import com.elvavik.atlas.rev.LoginRev;
import com.elvavik.atlas.rev.NoticeRev;
import com.elvavik.atlas.rev.Result;
import com.elvavik.atlas.rev.SingleGwstatusRev;
import com.elvavik.atlas.service.NumChangeListener;
import com.elvavik.atlas.swipemenulistview.SwipeMenu;
import com.elvavik.atlas.swipemenulistview.SwipeMenuCreator;
import com.elvavik.atlas.swipemenulistview.SwipeMenuItem;
import com.elvavik.atlas.swipemenulistview.SwipeMenuListView;
import com.elvavik.atlas.utils.JsonValidator;
import com.elvavik.atlas.utils.MACTools;
import com.elvavik.atlas.utils.NetworkCheck;
import com.elvavik.atlas.utils.RemainTools;
import com.elvavik.atlas.utils.StringTool;
import com.elvavik.atlas.utils.UpdateService;
import com.elvavik.atlas.view.LoadingDialog;
import com.elvavik.atlas.view.ViewPagerScroller;
import com.elvavik.atlas.view.ZTextView;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDevices extends Activity implements View.OnTouchListener, HttpResponseListener, NumChangeListener {
    /**
     * Limits re-asking for notices to one extra request after a reply whose data holds no object;
     * it resets when a reply with an object arrives.
     */
    private boolean noticeAskedAgain = false;
    /**
     * The "GWid" preferences file; the list's item click stores the chosen gateway id there
     * through editor.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * One map per displayed row with keys "isHost" and "gwmac", in the same order as mData;
     * swipe-delete reads it by row position.
     */
    private ArrayList<HashMap<String, String>> mlist;
    /**
     * Staging copy of mlist, rebuilt by the gateway-list reply and copied into mlist only by
     * message 17.
     */
    private ArrayList<HashMap<String, String>> arrayList;
    /**
     * Reassigned to a fresh map on each loop pass in response(), so rows never share a map.
     */
    private HashMap<String, String> mHashMap;

    private ViewPager vp_ad;
    // 存放轮播广告的数据
    private List<View> list_ad;
    private AdPagerAdapter pager_adapter;
    private CirclePageIndicator dIndicator;

    private Timer timer;
    private Timer timer1;
    private ZTextView notice;
    /**
     * Notices from the last server reply, or from the database when the server reports failure;
     * noticeData() shows at most the first three.
     */
    private List<Notice> list = new ArrayList<>();
    // 自动轮播广告的下标
    private int adNum = 4;
    // Device list
    private List<GWList> mData, data;
    // 下拉刷新
    private SwipeMenuListView mListView;
    // DB
    private DBManager dbManager;
    // 下拉刷新列表适配器
    private DeviceAdapter adapter;
    /**
     * Request helper taken from ConnetionTools.instean(); the listener is set to this activity
     * before requests so replies reach response().
     */
    private ConnetionTools con;
    /**
     * Started in onCreate and again before login or a gateway status request; messages 1, 4, 17
     * and 20–23 stop it.
     */
    private LoadingDialog dialog;
    /**
     * Filled by the update reply (type 27) and read by message 3 for the version text and download
     * path.
     */
    private UpdateInfo info;
    private Zksmart zksmart;
    /**
     * Gateway whose status was requested by message 19; message 20 reads it once the hardware
     * version comes back.
     */
    private GWList currentGWList;
    //广播接收
    private ReceiveBroadCast receiveBroadCast;
    //网络状态变化广播
    private NetWorkChangeBroadcastReceiver myNetWorkChange = new NetWorkChangeBroadcastReceiver();
    //json解析器
    private JsonValidator jsonValidator;
    //天气预警功能
    private TextView date, temp, local, hint, weather, wind, rtemp, humidity;
    /**
     * Read only by message 16, which fills the weather text views.
     */
    private HaoServiceWeatherRev weatherRev;

    //下面选项栏定义
    private LinearLayout device, msg, setting, camera;
    private TextView dev_txt, msg_txt, set_txt, camera_txt, prompt, netlow;
    private ImageView dev_img, msg_img, set_img, camera_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        zksmart = (Zksmart) getApplication();
        // Registers this activity with the application object, which zksmart.cancel() on exit
        // works with.
        zksmart.addActivitys(this);
        setContentView(R.layout.activity_devices);
        //获取网络状态变化广播
        //ConnectivityManager.CONNECTIVITY_ACTION 网络状态吧改变的Action
        IntentFilter filter = new IntentFilter();
        // Connectivity changes go to NetWorkChangeBroadcastReceiver, which shows or hides the
        // network prompt.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //注册网络变化的广播
        registerReceiver(myNetWorkChange, filter);
        info = new UpdateInfo();
        dbManager = new DBManager(this);
        dialog = new LoadingDialog(this);
        // Loading spinner stays up until the first gateway-list reply or an offline tick of the ad
        // task stops it.
        dialog.startLoading();
        initView();
        Log.e("ActivityDevices", "onClick:PROJECT_URLhttp://203.0.113.10:5580");
        // Guard keeps the "refresh"/"new_message" receiver from being registered twice; onDestroy
        // unregisters it.
        if (receiveBroadCast == null) {
            receiveBroadCast = new ReceiveBroadCast();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("refresh");
            intentFilter.addAction("new_message");
            registerReceiver(receiveBroadCast, intentFilter);
        }
        // 若为关闭状态，出现提示框
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled() && Zksmart.zksmart.getShareVlues("not_remind_notification") == null) {
            new MaterialDialog.Builder(this)
                    .title(R.string.notification_permission_not_open)
                    .content(R.string.turn_on_notification_permissions)
                    .positiveText(R.string.ConfigActivity_settings)
                    .negativeText(R.string.cancel)
                    .neutralText(R.string.do_not_remind_again)
                    .autoDismiss(false)  // 点击不关闭对话框，跳转到通知栏应用设置界面后关闭该对话框
                    .canceledOnTouchOutside(false)  // 点击外部区域不关闭对话框
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Opens this app's system details page, where the user can turn
                            // notifications back on.
                            Intent intent = new Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    .setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Zksmart.zksmart.editShare("not_remind_notification", "1");
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Called from every onResume. It asks the server for an app update only when the gw_mac
     * preferences already hold a phone MAC and the "upDate" flag is null or a single space.
     * Setting the flag to "1" stops later resumes from asking again. The exit confirmation in
     * onBackPressed clears it, so the next launch checks once more.
     */
    private void initRequest() {
        SharedPreferences sharedPreferences = getSharedPreferences("gw_mac", MODE_PRIVATE);
        if (sharedPreferences.contains("phoneMac")) {
            ConnetionTools tools = ConnetionTools.instean(this);
            tools.setListener(this);
            if (" ".equals(Zksmart.zksmart.getShareVlues("upDate")) || Zksmart.zksmart.getShareVlues("upDate") == null) {
                tools.update("android", Zksmart.zksmart.getPhoneMac());
                Zksmart.zksmart.editShare("upDate", "1");
            }
        }
    }

    /**
     * Builds every view, binds the list adapter and starts both timers. Order matters:
     * businessMethod() must create the lists and adapter, and the notice view must be found,
     * before the timer tasks run. Those tasks reach the adapter, the lists and noticeData()
     * through the handler.
     */
    @SuppressLint("InflateParams")
    private void initView() {
        con = ConnetionTools.instean(this);
        jsonValidator = new JsonValidator();
        preferences = getSharedPreferences("GWid", MODE_PRIVATE);
        editor = preferences.edit();
        vp_ad = (ViewPager) findViewById(R.id.vp_ad_devs);
        dIndicator = (CirclePageIndicator) findViewById(R.id.d_indicators);
        // 轮播广告图片展示
        list_ad = new ArrayList<View>();
        // 第一张广告展示
        list_ad.add(getLayoutInflater().inflate(R.layout.ad_view, null));
        list_ad.get(0).setBackgroundResource(R.drawable.ad_01);
        timer = new Timer();
        timer1 = new Timer();
        prompt = (TextView) findViewById(R.id.prompt);
        device = (LinearLayout) findViewById(R.id.adddevices);
        msg = (LinearLayout) findViewById(R.id.msgs);
        setting = (LinearLayout) findViewById(R.id.setting_navs);
        camera = (LinearLayout) findViewById(R.id.camera);
        dev_txt = (TextView) findViewById(R.id.device_txts);
        msg_txt = (TextView) findViewById(R.id.msg_txts);
        set_txt = (TextView) findViewById(R.id.setting_nav_txts);
        camera_txt = (TextView) findViewById(R.id.camera_txt);
        dev_img = (ImageView) findViewById(R.id.device_imgs);
        msg_img = (ImageView) findViewById(R.id.msg_imgs);
        set_img = (ImageView) findViewById(R.id.setting_nav_imgs);
        camera_img = (ImageView) findViewById(R.id.camera_img);
        netlow = (TextView) findViewById(R.id.netlow);
        // 广告图片轮播适配器
        pager_adapter = new AdPagerAdapter(list_ad);
        // 绑定适配器
        vp_ad.setAdapter(pager_adapter);
        //滑动的动画
        ViewPagerScroller scroller = new ViewPagerScroller(this);
        // Page changes slide over 1200 ms instead of the default quick scroll.
        scroller.setScrollDuration(1200);//设置动画时长
        scroller.initViewPagerScroll(vp_ad);
        // 绑定适配器
        dIndicator.setViewPager(vp_ad);
        device.setOnTouchListener(this);
        msg.setOnTouchListener(this);
        setting.setOnTouchListener(this);
        camera.setOnTouchListener(this);
        // 初始化下拉刷新数据
        mListView = (SwipeMenuListView) findViewById(R.id.pullrefresh);
        //隐藏滚动条
        mListView.setVerticalScrollBarEnabled(false);
        initViewSwi();
        // 为下拉列表设置点击监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    NetworkCheck networkCheck = new NetworkCheck(ActivityDevices.this);
                    if (!networkCheck.checkNet(ActivityDevices.this))
                        return;
                    else {
                        // The row comes from the adapter, so the position is read against the
                        // adapter's own list.
                        GWList gwList = (GWList) parent.getAdapter().getItem(position);
                        Intent intent = new Intent(ActivityDevices.this, HomeDeviceStatuActivity.class);
                        Bundle bundle = new Bundle();
                        editor.putString("gwid", String.valueOf(gwList.getId()));
                        editor.commit();
                        bundle.putString("gwid", String.valueOf(gwList.getId()));
                        bundle.putString("name", gwList.getDevicename());
                        bundle.putString("effective", gwList.getEffectivedata());
                        Zksmart.zksmart.editShare("gwid", String.valueOf(gwList.getId()));
                        Zksmart.zksmart.editShare("gwMac", gwList.getGwmac());
                        Zksmart.zksmart.editShare("isHost", gwList.getIsHost());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    // Any failure while opening a gateway only redraws the list; no screen opens.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        businessMethod();
        notice = (ZTextView) findViewById(R.id.notices);
        notice.setText("");
        notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityDevices.this, NoticeDetailListActivity.class);
                startActivity(intent);
            }
        });
        // Both tasks run at once and then repeat, the ad task every 10 s and the alarm recount
        // every 3 s. They share one Timer thread, so they never run at the same moment.
        timer.schedule(adTask, Calendar.getInstance().getTime(), 10000);
        timer.schedule(task_num, Calendar.getInstance().getTime(), 3000);
    }


    /**
     * Shows the low-network notice (24) when nothing is listed yet, or hides it (25). It then
     * requests the gateway list (reply type 5) and the notices (reply type 3) with the stored SID.
     */
    private void initData() {
        con.setListener(this);
        if (mData.size() == 0) {
            handler.sendEmptyMessage(24);
        } else {
            handler.sendEmptyMessage(25);
        }
        con.listDevice(Zksmart.zksmart.getShareVlues("SID"));
        con.notice(Zksmart.zksmart.getShareVlues("SID"), "0", "0");
    }

    // 业务相关方法
    private void businessMethod() {
        mlist = new ArrayList<HashMap<String, String>>();
        arrayList = new ArrayList<HashMap<String, String>>();
        mData = new ArrayList<GWList>();
        data = new ArrayList<GWList>();
        adapter = new DeviceAdapter(ActivityDevices.this, mData, R.layout.device_list, handler);
        mListView.setAdapter(adapter);
    }

    /**
     * Gives each row one swipe action, a red 90 dp delete button; its index in the menu is 0.
     */
    public void initViewSwi() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem delItem = new SwipeMenuItem(getApplicationContext());
                delItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                delItem.setWidth(dp2px(90));
                delItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(delItem);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Reads the host flag by row position from mlist, which relies on mlist
                        // lining up with mData.
                        String isHost = mlist.get(position).get("isHost");
                        // Only a host ("1") may delete a gateway; any other user gets a toast
                        // instead.
                        if ("1".equals(isHost)) {
                            new MaterialDialog.Builder(ActivityDevices.this)
                                    .content(R.string.ActivityDevices_del_Gw)
                                    .positiveText(R.string.HomesDetailActivity_ok)
                                    .negativeText(R.string.HomesDetailActivity_cancel)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            con.setListener(ActivityDevices.this);
                                            // The delete request is sent, and message 18 removes
                                            // the row locally right away without waiting for the
                                            // server's answer.
                                            if (mData.size() > 0) {
                                                con.delHostDevice(mlist.get(position).get("gwmac"), Zksmart.zksmart.getShareVlues("SID"));
                                                Message message = new Message();
                                                message.what = 18;
                                                message.obj = position;
                                                handler.sendMessage(message);
                                            }
                                        }
                                    }).show();
                        } else {
                            Toast.makeText(ActivityDevices.this, getString(R.string.ActivityDevices_isHost), Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Gives the bottom bar its press feedback and navigation. ACTION_DOWN paints the pressed item
     * orange; ACTION_UP restores gray and opens that item's screen. Returning true consumes every
     * event, so the same view keeps receiving the UP after the DOWN.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LinearLayout ll = null;
        TextView txt = null;
        switch (v.getId()) {
            case R.id.adddevices:
                ll = device;
                txt = dev_txt;
                break;
            case R.id.msgs:
                ll = msg;
                txt = msg_txt;
                break;
            case R.id.setting_navs:
                ll = setting;
                txt = set_txt;
                break;
            case R.id.camera:
                ll = camera;
                txt = camera_txt;
                break;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ll.setBackgroundColor(getResources().getColor(R.color.orangebg));
                break;
            case MotionEvent.ACTION_UP:
                ll.setBackgroundColor(getResources().getColor(R.color.smallgray));
                switch (v.getId()) {
                    case R.id.adddevices:
                        dev_img.setImageResource(R.drawable.device);
                        startActivity(new Intent(ActivityDevices.this, SelectIdentityActivity.class));
                        break;
                    case R.id.msgs:
                        msg_img.setImageResource(R.drawable.msg);
                        startActivity(new Intent(ActivityDevices.this, MsgActivity.class));
                        break;
                    case R.id.setting_navs:
                        set_img.setImageResource(R.drawable.setting_nav);
                        // Settings opens directly unless the stored password is exactly an empty
                        // string (a null value also opens it). Otherwise it logs in by MAC first,
                        // and the login reply (type 2) leads to message 23, which opens settings.
                        if (!"".equals(zksmart.getShareVlues("password"))) {
                            startActivity(new Intent(this, SettingActivity.class));
                        } else {
                            dialog.startLoading();
                            ConnetionTools tools = ConnetionTools.instean(this);
                            tools.setListener(this);
                            tools.login(MACTools.getMacAddress(ActivityDevices.this), ActivityDevices.this);
                        }
                        break;
                    case R.id.camera:
                        camera_img.setImageResource(R.drawable.add_camera);
                        // The camera button opens a separate module's main screen, with listflag
                        // "phone" passed as an extra.
                        Intent intent = new Intent(ActivityDevices.this, com.zendevo.activity.MainActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("listflag", "phone");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                }
                break;
        }
        return true;
    }


    /**
     * 轮播广告定时器任务
     */
    private TimerTask adTask = new TimerTask() {
        @Override
        public void run() {

            if (adNum <= list_ad.size()) {
                adNum++;
            }
            if (adNum > list_ad.size()) {
                adNum = 0;
            }
            handler.sendEmptyMessage(12);
            // With a connection, each tick reloads gateways and notices. Without one, the shown
            // list is emptied and message 1 stops the spinner and redraws.
            if (isNetworkAvailable(ActivityDevices.this)) {
                initData();
            } else {
                // the list's data is changed on the UI thread, where the list reads it
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // data is cleared before it is copied, so mData ends empty as well.
                        data.clear();
                        mData.clear();
                        mData.addAll(data);
                        handler.sendEmptyMessage(1);
                    }
                });
            }
        }
    };

    /**
     * 判断是否有网络
     *
     * @param context
     * @return
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null)
            return false;
        else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * dp -> px
     *
     * @param dp
     * @return
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Every UI change from timers, receivers and server replies goes through this handler's
     * numbered cases, so those callers never touch views directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    noticeData();
                    break;
                // Generic "done": stops the spinner and redraws the list.
                case 1:
                    dialog.stopLoading();
                    adapter.notifyDataSetChanged();
                    break;
                // Hides the network-exception prompt; sent after every successful reply and
                // whenever connectivity returns.
                case 2:
                    prompt.setVisibility(View.GONE);
                    break;
                // Offers the update. The dialog shows the current time and the server's version;
                // OK shows a progress dialog and starts the download from the server base address
                // plus info's url. Cases 5, 10 and 11 show a failed download, install the APK and
                // show progress.
                case 3:
                    File file = new File("sdcard/ZkSmart/file/");
                    if (!file.exists())
                        file.mkdirs();
                    View view = getLayoutInflater().inflate(R.layout.dialog_update, null);
                    TextView publish = (TextView) view.findViewById(R.id.tv_publish);
                    TextView version = (TextView) view.findViewById(R.id.tv_version);
                    publish.setText(StringTool.getTime());
                    version.setText(info.getVersion());
                    // 是否进行更新提示
                    new AlertDialog.Builder(ActivityDevices.this).setCancelable(false)
                            .setView(view)
                            .setPositiveButton(getString(R.string.HomesDetailActivity_ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // The loading dialog is recreated if missing, because
                                            // the download progress text is written onto it.
                                            if (ActivityDevices.this.dialog == null) {
                                                ActivityDevices.this.dialog = new LoadingDialog(ActivityDevices.this);
                                            }
                                            ActivityDevices.this.dialog.setHint(getString(R.string.SettingActivity_loading));
                                            ActivityDevices.this.dialog.show();
                                            // 下载更新APP
                                            UpdateService update = new UpdateService(
                                                    handler, 1);
                                            update.downloadUpdate("http://203.0.113.10:5580/" + info
                                                    .getUrl());
                                        }
                                    })
                            .setNegativeButton(getString(R.string.HomesDetailActivity_cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                        }
                                    }).create().show();
                    break;
                // Posted every 3 s by task_num and after notifyNum(): recounts each gateway's
                // alarms and redraws.
                case 4:
                    setNum();
                    dialog.stopLoading();
                    adapter.notifyDataSetChanged();
                    break;
                case 5:
                    ActivityDevices.this.dialog.setCanceledOnTouchOutside(true);
                    ActivityDevices.this.dialog.dismiss();
                    Toast.makeText(ActivityDevices.this, getString(R.string.SettingActivity_download_fail),
                            Toast.LENGTH_LONG).show();
                    break;
                // Shows notices that came from the database after the server reported failure.
                case 6:
                    noticeData();
                    adapter.notifyDataSetChanged();
                    break;
                // Cases 7 and 8 report the outcome of a type 37 request; the failure toast is
                // posted 3.5 s late.
                case 7:
                    Toast.makeText(ActivityDevices.this, getString(R.string.ConfigActivity_Execute_failed),
                            Toast.LENGTH_LONG).show();
                    break;
                case 8:
                    Toast.makeText(ActivityDevices.this, getString(R.string.ConfigActivity_Execute_successfully),
                            Toast.LENGTH_LONG).show();
                    break;
                // Connection lost: empties the shown gateways and shows the network-exception
                // prompt in place of the low-network notice.
                case 9:
                    mData.clear();
                    prompt.setVisibility(View.VISIBLE);
                    prompt.setText(getString(R.string.MainActivity_netword_exception));
                    netlow.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    break;
                // Download finished: closes the progress dialog and hands the APK at
                // UpdateService.APK to the system package installer.
                case 10:
                    ActivityDevices.this.dialog.setCanceledOnTouchOutside(true);
                    ActivityDevices.this.dialog.dismiss();
                    dialog.setHint(getString(R.string.SettingActivity_updating));
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    File apk = new File(UpdateService.APK);
                    intent.setDataAndType(Uri.fromFile(apk),
                            "application/vnd.android.package-archive");
                    startActivity(intent);
                    break;
                // msg.obj must be a String holding the progress text appended to the "downloaded"
                // label.
                case 11:// 正在下载进度更新
                    dialog.setHint(getString(R.string.SettingActivity_downloaded) + (String) msg.obj);
                    break;
                case 12:// 自动轮播广告
                    vp_ad.setCurrentItem(adNum);
                    break;
                case 13:
                    Toast.makeText(ActivityDevices.this, getString(R.string.SettingActivity_have_newest), Toast.LENGTH_LONG).show();
                    break;
                case 14:
                    setNotice();
                    break;
                // Reports a failed push registration, adding the stored result code when one
                // exists.
                case 15:
                    if (Zksmart.zksmart.getShareVlues("MiPushResultCode") != null) {
                        Toast.makeText(ActivityDevices.this, getString(R.string.MiPush_register_failed) + " Reason:" + Zksmart.zksmart.getShareVlues("MiPushResultCode"), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ActivityDevices.this, getString(R.string.MiPush_register_failed), Toast.LENGTH_LONG).show();
                    }
                    break;
                // Fills the weather views only when the reply has a result with a today section.
                case 16:
                    if (weatherRev.getResult() != null && weatherRev.getResult().getToday() != null) {
                        temp.setText(weatherRev.getResult().getToday().getTemperature());
                        date.setText(weatherRev.getResult().getToday().getDate_y());
                        local.setText(weatherRev.getResult().getToday().getCity());
                        hint.setText(getString(R.string.ActivityDevices_morning_exercise) + weatherRev.getResult().getToday().getExercise_index());
                        rtemp.setText(weatherRev.getResult().getSk().getTemp() + getString(R.string.ActivityDevices_rtemp));
                        weather.setText(weatherRev.getResult().getToday().getWeather());
                        wind.setText(weatherRev.getResult().getToday().getWind());
                        humidity.setText(getString(R.string.ActivityDevices_humidity) + weatherRev.getResult().getSk().getHumidity());
                    }
                    break;
                // Publishes a new gateway list. The staged rows replace mlist and mData here, then
                // the alarm counts are refilled before the redraw.
                case 17:
                    mlist.clear();
                    mlist.addAll(arrayList);
                    mData.clear();
                    mData.addAll(data);
                    setNum();
                    dialog.stopLoading();
                    netlow.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    break;
                // Removes the same position from mData and mlist so they stay aligned; position 2
                // drops the third entry of each.
                case 18:
                    int position = (int) msg.obj;
                    mData.remove(position);
                    mlist.remove(position);
                    adapter.notifyDataSetChanged();
                    break;
                // Remembers the gateway in msg.obj and asks for its status, whose reply (type 7)
                // comes back as message 20.
                case 19:
                    dialog.startLoading();
                    currentGWList = (GWList) msg.obj;
                    ConnetionTools tools = ConnetionTools.instean(ActivityDevices.this);
                    tools.setListener(ActivityDevices.this);
                    tools.getSingleDeviceStatue(Zksmart.zksmart.getShareVlues("SID"), String.valueOf(currentGWList.getId()));
                    break;
                // msg.obj is the gateway's hardware version. A null obj, or no remembered gateway,
                // means failure and shows a toast; otherwise the gateway is saved to preferences
                // and the settings screen for that version opens.
                case 20:
                    dialog.stopLoading();
                    if (msg.obj == null || currentGWList == null) {
                        RemainTools.showToast(ActivityDevices.this, getString(R.string.get_gateway_version_fail), Toast.LENGTH_SHORT);
                        return;
                    }
                    Zksmart.zksmart.editShare("gwid", String.valueOf(currentGWList.getId()));
                    Zksmart.zksmart.editShare("gwMac", currentGWList.getGwmac());
                    Zksmart.zksmart.editShare("isHost", currentGWList.getIsHost());
                    String gwVersion = (String) msg.obj;
                    StringTool.insteans().goToSettingsByGwVersion(ActivityDevices.this, gwVersion);
                    break;
                case 21:
                    dialog.stopLoading();
                    Toast.makeText(ActivityDevices.this, R.string.RouteProvingActivity_network_error, Toast.LENGTH_LONG).show();
                    break;
                case 22:
                    dialog.stopLoading();
                    String error = (String) msg.obj;
                    RemainTools.showToast(ActivityDevices.this, error, Toast.LENGTH_SHORT);
                    break;
                // Login succeeded: opens the settings screen.
                case 23:
                    dialog.stopLoading();
                    Intent settingIntent = new Intent(ActivityDevices.this, SettingActivity.class);
                    startActivity(settingIntent);
                    break;
                // Shows the low-network notice used when a list request fails or nothing is listed
                // yet.
                case 24:
                    netlow.setVisibility(View.VISIBLE);
                    prompt.setVisibility(View.GONE);
                    netlow.setText(R.string.ActivityDevice_netlow_low);
                    adapter.notifyDataSetChanged();
                    break;

                case 25:
                    netlow.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    break;
                // The list arrived but is empty: same notice with its own text.
                case 26:
                    netlow.setVisibility(View.VISIBLE);
                    prompt.setVisibility(View.GONE);
                    netlow.setText(R.string.ActivityDevice_netlow);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    TimerTask task_num = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(4);
        }
    };
    /**
     * Unless the stored push result is "success", it sets the push alias to the device MAC and
     * accepts pushes across the whole day, 0:00 to 23:59.
     */
    private TimerTask MiPushTask = new TimerTask() {
        @Override
        public void run() {
            if (Zksmart.zksmart.getShareVlues("MiPushResultCode") == null || !Zksmart.zksmart.getShareVlues("MiPushResultCode").equals("success")) {
                MiPushClient.setAlias(getApplicationContext(), MACTools.getMacAddress(getApplicationContext()), null);
                MiPushClient.setAcceptTime(getApplicationContext(), 0, 0, 23, 59, null);
            }
        }
    };

    /**
     * Joins the titles of at most the first three notices, each followed by four spaces; titles A,
     * B, C, D give "A    B    C    ". When that leaves the view empty, the newest stored notice is
     * shown instead.
     */
    private void noticeData() {
        StringBuffer buffer = new StringBuffer();
        if (list.size() >= 3) {
            buffer.append(list.get(0).getTitle());
            buffer.append("    ");
            buffer.append(list.get(1).getTitle());
            buffer.append("    ");
            buffer.append(list.get(2).getTitle());
            buffer.append("    ");
        } else {
            for (Notice item : list) {
                buffer.append(item.getTitle());
                buffer.append("    ");
            }
        }
        notice.setText(buffer);
        System.out.println("buffer===   " + buffer.toString());
        // 没有公告时显示本地最新一条
        if ("".equals(notice.getText().toString())) {
            setNotice();
        }
    }

    /**
     * Handles every server reply by its type code. A code other than 200 stops the spinner and
     * shows the low-network notice, and a failed login also shows a connection toast. After any
     * successful reply, message 2 hides the network prompt.
     */
    @Override
    public void response(int code, String data, int type) {
        /**
         * type----> 2：登录
         *           3：公告
         *           5：获取网关列表
         *           7  获取单个网关信息
         *           27：更新APP
         */
        if (code == 200) {
            if (type == 5) {
                // Gateway list: on result 1 the stored gateway table is replaced and the staging
                // lists are rebuilt. A non-1 result stops the spinner and shows the low-network
                // notice, and a parse error only stops the spinner.
                Type revType = new TypeToken<GWListRev>() {
                }.getType();
                if (data != null) {
                    try {
                        Gson gson = new Gson();
                        GWListRev rev = gson.fromJson(data, revType);
                        if (rev.getResult() == 1) {
                            dbManager.clearTable("gw_device_list");// 清空处所表
                            // this.data is the staging list of gateways; the data parameter is the
                            // raw reply text.
                            this.data.clear();
                            arrayList.clear();
                            for (GWList gwList : rev.getData()) {
                                dbManager.insertGWDevice(gwList);
                                this.data.add(gwList);
                            }
                            // arrayList is built in the same order as this.data, so message 17
                            // copies two aligned lists.
                            for (int i = 0; i < this.data.size(); i++) {
                                mHashMap = new HashMap<String, String>();
                                mHashMap.put("isHost", this.data.get(i).getIsHost());
                                mHashMap.put("gwmac", this.data.get(i).getGwmac());
                                arrayList.add(mHashMap);
                            }
                            // An empty list shows its own notice (26) instead of being published
                            // by 17, so the rows shown before stay on screen.
                            if (this.data.size() == 0) {
                                handler.sendEmptyMessage(26);
                            } else {
                                handler.sendEmptyMessage(17);
                            }
                        } else {
                            //stop load dialog
                            handler.sendEmptyMessage(1);
                            handler.sendEmptyMessage(24);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        //stop load dialog
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    handler.sendEmptyMessage(24);
                }
            } else if (type == 37) {
                Type revType = new TypeToken<Result>() {
                }.getType();
                Gson gson = new Gson();
                Result result = gson.fromJson(data, revType);
                if (result.getResult() == 1) {
                    handler.sendEmptyMessage(8);
                } else {
                    handler.sendEmptyMessageDelayed(7, 3500);
                }
            } else if (type == 3) {
                Type revType = new TypeToken<NoticeRev>() {
                }.getType();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String replyData = jsonObject.getString("data");
                    if (replyData != null && replyData.contains("{")) {
                        noticeAskedAgain = false;
                        Gson gson = new Gson();
                        NoticeRev rev = gson.fromJson(data, revType);
                        if (rev.getResult() == 1) {
                            // The fetched notices replace list and are each stored in the
                            // database, so setNotice() can fall back to them later.
                            list = rev.getData().getData();
                            for (Notice notice : list) {
                                dbManager.insertNotice(notice);
                            }
                            Message msg = Message.obtain();
                            msg.what = 0;
                            msg.obj = rev.getData();
                            handler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = rev.getError();
                            handler.sendMessage(msg);
                            list = dbManager.getNotices();
                            handler.sendEmptyMessage(6);
                        }
                    } else {
                        NetworkCheck networkCheck = new NetworkCheck(this);
                        // a reply without notices is asked again once; the timer asks anew later
                        if (!noticeAskedAgain && networkCheck.checkNet(this)) {
                            noticeAskedAgain = true;
                            ConnetionTools tools = ConnetionTools.instean(this);
                            tools.setListener(this);
                            tools.notice(Zksmart.zksmart.getShareVlues("SID"), "0", "0");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (type == 27) {
                // 更新APP
                JSONObject json;
                try {
                    json = new JSONObject(data);
                    info.setResult(json.getInt("result"));
                    if (info.getResult() == 1) {
                        JSONObject updateData = new JSONObject(json.getString("data"));
                        info.setUrl(updateData.getString("url"));
                        info.setPublish(updateData.getString("publish"));
                        info.setVersion(updateData.getString("version"));
                        // 使用临时变量比较APP内部记录的版本号和服务器的版本号
                        if (!info.getVersion().contains(".")) {
                            int tempCode = Integer.parseInt(info
                                    .getVersion());
                            // 如果存在APP版本更新
                            if (StringTool.getVersionCode(this) < tempCode) {
                                // 提示用户进行APP更新
                                handler.sendEmptyMessage(3);
                            } else {
                                // 不更新APP
                                handler.sendEmptyMessage(13);
                            }
                        } else {
                            // 服务器版本号错误提示
                            handler.sendEmptyMessage(13);
                        }
                    } else {
                        handler.sendEmptyMessage(13);
                    }
                } catch (JSONException e) {
                    // 数据解析错误
                    handler.sendEmptyMessage(13);
                    e.printStackTrace();
                }
            } else if (type == 2) {
                Type revType = new TypeToken<LoginRev>() {
                }.getType();
                Gson gson = new Gson();
                LoginRev rev = gson.fromJson(data, revType);
                if (rev.getResult() == 1) {
                    Zksmart.zksmart.editShare("SID", rev.getData().getSid());
                    if (rev.getData().getLockpassword() == null || rev.getData().getLockpassword().equals("")) {
                        Zksmart.zksmart.editShare("password", null);
                    } else {
                        Zksmart.zksmart.editShare("password", rev.getData().getLockpassword());
                        Zksmart.zksmart.editShare("pw_status", rev.getData().getLockpasswordstatus());
                        Zksmart.zksmart.editShare("pw_email", rev.getData().getEmail());
                    }
                    handler.sendEmptyMessage(23);
                } else {
                    Message msg = new Message();
                    msg.what = 22;
                    msg.obj = rev.getError();
                    handler.sendMessage(msg);
                }
            } else if (type == 7) {
                Type revType = new TypeToken<SingleGwstatusRev>() {
                }.getType();
                Gson gson = new Gson();
                SingleGwstatusRev rev = gson.fromJson(data, revType);
                if (rev.getResult() == 1) {
                    Message msg = Message.obtain();
                    msg.what = 20;
                    msg.obj = rev.getData().getHardware();
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(20);
                }
            } else {
                handler.sendEmptyMessage(13);
            }
            handler.sendEmptyMessage(2);
        } else {
            // 没有获取到数据,请求失败。
            handler.sendEmptyMessage(1);
            Log.e("ActivityDevice", "--24---");
            handler.sendEmptyMessage(24);
            if (type == 2) {
                // 连接服务器失败,请查看网络
                handler.sendEmptyMessage(21);
                Log.e("ActivityDevice", "--25---");
            }
        }
    }

    /**
     * 活动返回键触发事件处理
     */
    @Override
    public void onBackPressed() {
        new MaterialDialog.Builder(this)
                .content(R.string.NoticeActivity_exit)
                .positiveText(R.string.HomesDetailActivity_ok)
                .negativeText(R.string.HomesDetailActivity_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        ActivityDevices.super.onBackPressed();
                        zksmart.editShare("upDate", null);
                        zksmart.cancel();
                    }
                }).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume may check for an app update; initRequest() decides whether to send it.
        initRequest();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Stops both repeating tasks and unregisters the two receivers from onCreate. Both must
        // have been registered, since unregistering an unknown receiver throws
        // IllegalArgumentException.
        adTask.cancel();
        task_num.cancel();
        unregisterReceiver(myNetWorkChange);
        unregisterReceiver(receiveBroadCast);
        super.onDestroy();
    }

    /**
     * Shows the title of the last stored notice; with no stored notices the view is left as it is.
     */
    private void setNotice() {
        List<Notice> notices = dbManager.getNotices();
        if (notices.size() > 0) {
            notice.setText(notices.get(notices.size() - 1).getTitle());
            System.out.println("l.get(l.size() -1).getTitle()===   " + notices.get(notices.size() - 1).getTitle());
        }
    }

    @Override
    public void notifyNum() {
        String[] args = new String[1];
        for (int i = 0; i < mData.size(); i++) {
            args[0] = "" + mData.get(i).getId();
            mData.get(i).setAlarmnum("" + dbManager.getWarningsByArgs(args).size());
        }
        handler.sendEmptyMessage(4);// 刷新预警条数
    }

    /**
     * Sets each gateway's alarm number to the count of stored warnings for its id, as a string; a
     * gateway with id 12 and three warnings gets "3". The one-element args array is reused for
     * every query.
     */
    public void setNum() throws NullPointerException {
        String[] args = new String[1];
        for (int i = 0; i < mData.size(); i++) {
            args[0] = "" + mData.get(i).getId();
            mData.get(i).setAlarmnum("" + dbManager.getWarningsByArgs(args).size());
        }
    }

    /**
     * "new_message" shows its title as a toast. Any other action reloads data only when the
     * boolean extra "refresh" is true.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("new_message")) {
                String title = intent.getStringExtra("title");
                Toast.makeText(ActivityDevices.this, title, Toast.LENGTH_LONG).show();
            } else if (intent.getBooleanExtra("refresh", false)) {
                initData();
            }
        }
    }

    /**
     * 监听网络变化
     */
    public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isNetworkAvailable(context)) {
                handler.sendEmptyMessage(2);
                if (zksmart.getShareVlues("phonemac") == null || "000000000000".equals(zksmart.getShareVlues("phonemac"))) {
                    zksmart.editShare("phonemac", MACTools.getMacAddress(ActivityDevices.this));
                }
            } else {
                handler.sendEmptyMessage(9);
            }
        }
    }
}
