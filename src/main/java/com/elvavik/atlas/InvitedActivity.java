/*
 * onClick sends the code lookup, and response chains the join request when the lookup succeeds.
 * The join's reply is the only path to success. Replies reach the handler, which alone touches the
 * views. The commit button stays disabled from the tap until a failure enables it again or the app
 * restarts.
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
import android.widget.Toast;

import com.elvavik.atlas.entity.InvitedInfo;
import com.elvavik.atlas.http.ConnetionTools;
import com.elvavik.atlas.http.HttpResponseListener;
import com.elvavik.atlas.rev.Result;
import com.elvavik.atlas.utils.MACTools;
import com.elvavik.atlas.utils.RemainTools;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

/**
 * A visitor joins a gateway with the invitation code its owner handed out. The code is looked up
 * (member/getaddinfo, 29), then this phone joins the gateway under the visitor's name and phone
 * number (gw/addtogw, 30). Then the app starts again from the splash, which logs in and opens the
 * home screen.
 */
public class InvitedActivity extends Activity implements View.OnClickListener, HttpResponseListener {

    /**
     * Read again, trimmed, when the join request is built, so the values sent are those on screen
     * when the lookup reply arrives.
     */
    private EditText invited_code, invited_name, invited_tel;
    private Button commit;

    /**
     * what 1 means joined, 0 is a server error with msg.obj as its text, and 21 is a failed HTTP
     * call. Only the two failures enable commit again.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(InvitedActivity.this, R.string.InvitedActivity_joined, Toast.LENGTH_SHORT).show();
                    Zksmart.zksmart.restart();
                    break;
                case 0:
                    commit.setEnabled(true);
                    RemainTools.showToast(InvitedActivity.this, (String) msg.obj, Toast.LENGTH_LONG);
                    break;
                case 21:
                    commit.setEnabled(true);
                    Toast.makeText(InvitedActivity.this, R.string.RouteProvingActivity_network_error, Toast.LENGTH_LONG).show();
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
        setContentView(R.layout.activity_invited);
        invited_code = (EditText) findViewById(R.id.invited_code);
        invited_name = (EditText) findViewById(R.id.invited_name);
        invited_tel = (EditText) findViewById(R.id.invited_tel);
        commit = (Button) findViewById(R.id.invited_commit);
        commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three fields are required after trimming, e.g. a name of only spaces counts as empty
        // and nothing is sent.
        if ("".equals(invited_code.getText().toString().trim()) || "".equals(invited_name.getText().toString().trim())
                || "".equals(invited_tel.getText().toString().trim())) {
            Toast.makeText(this, R.string.InvitedActivity_input_empty, Toast.LENGTH_LONG).show();
            return;
        }
        // Disabled until a reply decides, so a second tap cannot start a second lookup.
        commit.setEnabled(false);
        ConnetionTools.instean(this).setListener(this).getAddInfo(invited_code.getText().toString().trim());
    }

    @Override
    public void response(int statusCode, String body, int type) {
        // Replies of any other request type are ignored here.
        if (type != 29 && type != 30) {
            return;
        }
        if (statusCode != 200) {
            handler.sendEmptyMessage(21);
            return;
        }
        // Both steps share the Result envelope; a result other than 1 ends the flow with the
        // server's error text.
        Result result = new Gson().fromJson(body, Result.class);
        if (result.getResult() != 1) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = result.getError();
            handler.sendMessage(msg);
        } else if (type == 29) {
            // the code is valid: join its gateway with this phone
            InvitedInfo info = new Gson().fromJson(new Gson().fromJson(body, JsonObject.class).get("data"), InvitedInfo.class);
            // Sends the gateway MAC and number from the lookup, the code, this phone's MAC and the
            // typed phone number and name. This activity is again the listener, so the reply
            // returns here as type 30.
            ConnetionTools.instean(this).setListener(this).addGWMember(info.getGwmac(),
                    invited_code.getText().toString().trim(), MACTools.getMacAddress(this),
                    invited_tel.getText().toString().trim(), invited_name.getText().toString().trim(), info.getNo(), this);
        } else {
            // Type 30 with result 1: the join succeeded.
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
