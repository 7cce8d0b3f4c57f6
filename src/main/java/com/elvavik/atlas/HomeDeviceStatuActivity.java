/*
 * Shows one gateway. Each resume asks the server for the gateway's status, its scenes, its device
 * types and its settings, and every reply comes back through response, told apart by its type
 * number. response parses the JSON, stores the results in fields and posts a message to the
 * handler, which alone touches the views. The status and scene texts share one label, while device
 * types and, after a tap, the devices of one type share one list through rows and types. The
 * fetched hardware and settings are handed on to the About and APN screens.
 */
package com.elvavik.atlas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elvavik.atlas.entity.Control;
import com.elvavik.atlas.entity.Device;
import com.elvavik.atlas.entity.DeviceTypeList;
import com.elvavik.atlas.entity.Settings;
import com.elvavik.atlas.entity.SingleGwStatus;
import com.elvavik.atlas.http.ConnetionTools;
import com.elvavik.atlas.http.HttpResponseListener;
import com.elvavik.atlas.rev.ControlList;
import com.elvavik.atlas.rev.DeviceTypeRev;
import com.elvavik.atlas.rev.Result;
import com.elvavik.atlas.rev.SettingsRev;
import com.elvavik.atlas.rev.SingleGwstatusRev;
import com.elvavik.atlas.service.DownLoadConfigService;
import com.elvavik.atlas.view.ClickListener;
import com.elvavik.atlas.view.Titlebar;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One gateway (Bundle gwid, name, effective): its state, its scenes and its devices by type, and
 * the gateway's screens. Tapping a device type lists that type's devices.
 */
public class HomeDeviceStatuActivity extends Activity implements OnClickListener, HttpResponseListener {
    /**
     * Taken from the "gwid" extra. It is null when the activity starts without extras, and it is
     * passed as is to every request.
     */
    private String gwid;
    /**
     * Hardware string from the latest status reply. It stays null until one arrives, and the About
     * screen gets whatever it holds at the tap.
     */
    private String hardware;
    /**
     * First entry of the settings reply, or null while none has arrived or the list was empty.
     * Only the APN button reads it.
     */
    private Settings settings;
    /**
     * state and scenes start empty so the label can show whichever reply comes first; case 0
     * always joins the two.
     */
    private String state = "";
    private String scenes = "";
    private TextView gw_state;
    /**
     * Device types in the same order as rows, so a tapped position indexes both. It is emptied
     * while rows hold devices, so taps on those rows request nothing.
     */
    private List<DeviceTypeList> types = new ArrayList<DeviceTypeList>();
    private final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private final Gson gson = new Gson();

    /**
     * Built with the activity on the main thread, so handleMessage runs there. The what codes are
     * 0 to redraw the state label, 1 to redraw the list, 5 to toast msg.obj and 21 for a failed
     * HTTP call.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // scenes begins with a newline, so the scene names always sit on their own
                    // line after the six status lines.
                    gw_state.setText(state + scenes);
                    break;
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                case 5:
                    Toast.makeText(HomeDeviceStatuActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 21:
                    Toast.makeText(HomeDeviceStatuActivity.this, R.string.RouteProvingActivity_network_error, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((Zksmart) getApplication()).addActivitys(this);
        setContentView(R.layout.activity_home_device_statu);
        Bundle extras = getIntent().getExtras();
        gwid = extras == null ? null : extras.getString("gwid");
        Titlebar titlebar = (Titlebar) findViewById(R.id.home_title);
        titlebar.setTitle(extras == null ? "" : extras.getString("name"));
        titlebar.setListener(new ClickListener() {
            @Override
            public void close() {
                finish();
            }
        });
        // Only the string "0" warns; a missing extra or any other value opens the screen silently.
        if (extras != null && "0".equals(extras.getString("effective"))) {
            Toast.makeText(this, R.string.HomeDeviceStatuActivity_expired, Toast.LENGTH_LONG).show();
        }
        gw_state = (TextView) findViewById(R.id.gw_state);
        // Seven views share onClick, and gw_about has no case there, so it falls to the default
        // branch.
        for (int id : new int[]{R.id.gw_members, R.id.gw_sos, R.id.gw_configure, R.id.gw_apn,
                R.id.gw_change_pw, R.id.gw_check_pw, R.id.gw_about}) {
            findViewById(id).setOnClickListener(this);
        }
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        ListView devices = (ListView) findViewById(R.id.gw_devices);
        devices.setAdapter(adapter);
        // The check keeps the tap within the types list, e.g. three types mean only positions 0 to
        // 2 ask for devices. The no-devices placeholder and device rows have no matching type, so
        // nothing is requested for them.
        devices.setOnItemClickListener((parent, view, position, id) -> {
            if (position < types.size()) {
                tools().listDeviceBelow(Zksmart.zksmart.getShareVlues("SID"), gwid, types.get(position).getDevicetype());
            }
        });
        // Started once per creation, unlike the four requests in onResume.
        new DownLoadConfigService().start(this, gwid);
    }

    /**
     * Registers this activity as listener again before each request, so the replies reach
     * response.
     */
    private ConnetionTools tools() {
        return ConnetionTools.instean(this).setListener(this);
    }

    /**
     * Runs on every return to the screen, so status, scenes, types and settings are fetched fresh
     * each time, and each reply updates only its own part.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        String sid = Zksmart.zksmart.getShareVlues("SID");
        ConnetionTools tools = tools();
        tools.getSingleDeviceStatue(sid, gwid);
        tools.listControl(sid, gwid);
        tools.listDeviceType(sid, gwid);
        tools.getGwSettingsById(sid, gwid, gwid);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the home screen reloads its gateway list
        sendBroadcast(new Intent("refresh").putExtra("refresh", true));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.gw_members:
                Bundle bundle = new Bundle();
                bundle.putString("gwid", gwid);
                intent = new Intent(this, FamailyMemberActivity.class).putExtras(bundle);
                break;
            case R.id.gw_sos:
                intent = new Intent(this, SosActivity.class).putExtra("gwid", gwid);
                break;
            case R.id.gw_configure:
                intent = new Intent(this, ConfigureActivity.class);
                break;
            case R.id.gw_apn:
                intent = new Intent(this, SetApnActivity.class);
                // Before the settings reply arrives, or if it held no entry, the APN screen opens
                // without number and password extras.
                if (settings != null) {
                    intent.putExtra("gw_number", settings.getGwnumber()).putExtra("gw_password", settings.getGwpassword());
                }
                break;
            case R.id.gw_change_pw:
                intent = new Intent(this, ChangePassWardActivity.class);
                break;
            case R.id.gw_check_pw:
                intent = new Intent(this, CheckPassWardActivity.class);
                break;
            // Reached by gw_about; hardware may still be null if no status reply has come.
            default:
                Bundle about = new Bundle();
                about.putString("hardware", hardware);
                intent = new Intent(this, AboutGwActivity.class).putExtras(about);
                break;
        }
        startActivity(intent);
    }

    @Override
    public void response(int code, String body, int type) {
        // Any status other than 200 only toasts a network error, and the body is not parsed.
        if (code != 200) {
            handler.sendEmptyMessage(21);
            return;
        }
        try {
            Result result = gson.fromJson(body, Result.class);
            // Every reply first goes through the common Result envelope; a result other than 1
            // toasts the server's error text and stops.
            if (result.getResult() != 1) {
                handler.obtainMessage(5, result.getError()).sendToTarget();
                return;
            }
            switch (type) {
                case 7:
                    // Type 7 carries the gateway status, shown as six labelled lines, one per
                    // field, ending with the hardware.
                    SingleGwStatus status = gson.fromJson(body, SingleGwstatusRev.class).getData();
                    hardware = status.getHardware();
                    state = getString(R.string.gw_state_gsm) + ": " + status.getGSM() + "\n"
                            + getString(R.string.gw_state_wifi) + ": " + status.getWifi() + "\n"
                            + getString(R.string.gw_state_power) + ": " + status.getPower() + "\n"
                            + getString(R.string.gw_state_temperature) + ": " + status.getTemp() + "\n"
                            + getString(R.string.gw_state_humidity) + ": " + status.getHumidity() + "\n"
                            + getString(R.string.gw_state_hardware) + ": " + hardware;
                    handler.sendEmptyMessage(0);
                    break;
                case 41:
                    // Type 41 carries the scenes, with their names on one line after the label.
                    // For example, two controls named Home and Away give a newline, the label,
                    // then ": Home Away".
                    StringBuilder names = new StringBuilder("\n" + getString(R.string.gw_state_scenes) + ":");
                    for (Control control : gson.fromJson(body, ControlList.class).getData()) {
                        names.append(" ").append(control.getName());
                    }
                    scenes = names.toString();
                    handler.sendEmptyMessage(0);
                    break;
                case 6:
                    // Type 6 replaces the device types and rebuilds one row per type as name
                    // (type): alarm count.
                    types = gson.fromJson(body, DeviceTypeRev.class).getData();
                    rows.clear();
                    for (DeviceTypeList t : types) {
                        rows.add(t.getDeviceName() + " (" + t.getDevicetype() + "): " + t.getDevicealarmnum());
                    }
                    // An empty list gets one placeholder row while types stays empty, so tapping
                    // that row requests nothing.
                    if (rows.isEmpty()) {
                        rows.add(getString(R.string.HomeDeviceStatuActivity_no_devices));
                    }
                    handler.sendEmptyMessage(1);
                    break;
                case 14:
                    // Type 14 lists the devices of the tapped type; its data array is pulled out
                    // through JSONObject and mapped to Device[] directly.
                    Device[] devices = gson.fromJson(new JSONObject(body).get("data").toString(), Device[].class);
                    rows.clear();
                    // Clearing types keeps the device rows from being read as type rows on a tap.
                    types = new ArrayList<DeviceTypeList>();
                    for (Device d : devices) {
                        rows.add(d.getName() + " (" + d.getDeviceid() + "): " + d.getDevicestatus());
                    }
                    handler.sendEmptyMessage(1);
                    break;
                case 47:
                    List<Settings> list = gson.fromJson(body, SettingsRev.class).getData();
                    // Type 47 keeps only the first settings entry; an empty list clears it to
                    // null.
                    settings = list.isEmpty() ? null : list.get(0);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception while parsing, such as malformed JSON or a null in the parsed data,
            // ends here as a single data-error toast.
            handler.obtainMessage(5, getString(R.string.Data_exception)).sendToTarget();
        }
    }
}
