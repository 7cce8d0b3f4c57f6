/*
 * Registers a gateway with the server. It collects the gateway's MAC, a name and a phone number
 * and, when onWifi() is true, the Wi-Fi name and the gateway's IP, then sends them with this
 * phone's own MAC through ConnetionTools.register. response() turns the reply into handler codes:
 * 1 for success, which restarts the app, 0 for a server error text, and 21 for a network failure.
 * The commit button stays disabled while a request is pending and comes back only on codes 0 and
 * 21. A subclass can override titleId and onWifi to reuse this screen for another way of
 * connecting.
 */
package com.elvavik.atlas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavik.atlas.http.ConnetionTools;
import com.elvavik.atlas.http.HttpResponseListener;
import com.elvavik.atlas.rev.Result;
import com.elvavik.atlas.utils.MACTools;
import com.elvavik.atlas.utils.RemainTools;
import com.elvavik.atlas.utils.StringTool;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

/**
 * Registers a gateway that joins the home's Wi-Fi network. The user enters the gateway's MAC (on
 * its label), a name for it and a phone number; the server records the gateway with this phone as
 * its owner (member/create). Then the app starts again from the splash, which logs in and opens
 * the home screen.
 */
public class RouteProvingActivity extends Activity implements View.OnClickListener, HttpResponseListener {

    /**
     * gw_ssid and gw_ip are read and sent only when onWifi() is true; otherwise they are hidden.
     */
    private EditText gw_mac, gw_name, gw_tel, gw_ssid, gw_ip;
    /**
     * Disabled while a registration is in flight so that repeated taps can't send it twice.
     */
    private Button commit;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(RouteProvingActivity.this, R.string.RouteProvingActivity_success, Toast.LENGTH_SHORT).show();
                    // restart finishes every registered screen, this one included, and relaunches
                    // the app from its launcher entry.
                    Zksmart.zksmart.restart();
                    break;
                case 0:
                    commit.setEnabled(true);
                    RemainTools.showToast(RouteProvingActivity.this, (String) msg.obj, Toast.LENGTH_LONG);
                    break;
                // Any non-200 reply lands here. The server's own error text uses code 0 instead.
                case 21:
                    commit.setEnabled(true);
                    Toast.makeText(RouteProvingActivity.this, R.string.RouteProvingActivity_network_error, Toast.LENGTH_LONG).show();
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
        setContentView(R.layout.activity_route_proving);
        ((TextView) findViewById(R.id.proving_title)).setText(titleId());
        gw_mac = (EditText) findViewById(R.id.gw_mac);
        gw_name = (EditText) findViewById(R.id.gw_name);
        gw_tel = (EditText) findViewById(R.id.gw_tel);
        gw_ssid = (EditText) findViewById(R.id.gw_ssid);
        gw_ip = (EditText) findViewById(R.id.gw_ip);
        commit = (Button) findViewById(R.id.proving_commit);
        commit.setOnClickListener(this);
        // The Wi-Fi field is filled in with the current network's name, and the user can still
        // edit it. Without Wi-Fi both extra fields are removed from the layout.
        if (onWifi()) {
            gw_ssid.setText(StringTool.getSSID(this));
        } else {
            gw_ssid.setVisibility(View.GONE);
            gw_ip.setVisibility(View.GONE);
        }
    }

    /** The title of this way of connecting the gateway. */
    protected int titleId() {
        // Subclasses return their own title resource here.
        return R.string.RouteProvingActivity_title;
    }

    /** True when the gateway joins the home's Wi-Fi, whose name and the gateway's address are registered too. */
    protected boolean onWifi() {
        // This screen always registers over Wi-Fi; a subclass returns false to drop the SSID and
        // IP fields.
        return true;
    }

    @Override
    public void onClick(View v) {
        String mac = gw_mac.getText().toString().trim();
        String name = gw_name.getText().toString().trim();
        String tel = gw_tel.getText().toString().trim();
        String ssid = gw_ssid.getText().toString().trim();
        String ip = gw_ip.getText().toString().trim();
        // Values are trimmed first, so a field with only spaces counts as empty. When onWifi() is
        // false, a blank SSID or IP is accepted because those fields are hidden.
        if ("".equals(mac) || "".equals(name) || "".equals(tel) || (onWifi() && ("".equals(ssid) || "".equals(ip)))) {
            Toast.makeText(this, R.string.InvitedActivity_input_empty, Toast.LENGTH_LONG).show();
            return;
        }
        // The button is disabled before the request starts; only handler codes 0 and 21 enable it
        // again.
        commit.setEnabled(false);
        ConnetionTools tools = ConnetionTools.instean(this);
        tools.setListener(this);
        if (onWifi()) {
            // The first argument is this phone's MAC from MACTools; mac is the gateway's, as typed
            // in.
            tools.register(MACTools.getMacAddress(this), mac, name, ssid, ip, tel);
        } else {
            tools.register(MACTools.getMacAddress(this), mac, name, tel);
        }
    }

    @Override
    public void response(int statusCode, String body, int type) {
        // Only replies tagged 1, the registration, are handled; others can reach this same
        // listener.
        if (type != 1) {
            return;
        }
        if (statusCode == 200) {
            Result result = new Gson().fromJson(body, Result.class);
            // A result of 1 means the gateway is registered. Any other result forwards the
            // server's error text as what 0.
            if (result.getResult() == 1) {
                handler.sendEmptyMessage(1);
            } else {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = result.getError();
                handler.sendMessage(msg);
            }
        } else {
            handler.sendEmptyMessage(21);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics measures time on this screen from the paired onResume and onPause calls.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
