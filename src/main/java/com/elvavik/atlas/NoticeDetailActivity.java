/*
 * Fetches a single notice from the server and shows its title and text. onCreate sets up the title
 * bar, registers the screen with the application so that Zksmart.cancel can close it, and asks
 * ConnetionTools for the notice using the Bundle id and the stored "SID" session. The reply
 * arrives in response(), which packs either the text to show (what 0) or an error text to toast
 * (what 1) into a Message for handler. handler then updates the TextView or shows the toast on the
 * activity's thread.
 */
package com.elvavik.atlas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavik.atlas.http.ConnetionTools;
import com.elvavik.atlas.http.HttpResponseListener;
import com.elvavik.atlas.utils.RemainTools;
import com.elvavik.atlas.view.ClickListener;
import com.elvavik.atlas.view.Titlebar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One notice of the notice board: its title and text, fetched by the Bundle's "id".
 */
public class NoticeDetailActivity extends Activity implements HttpResponseListener {

    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which comes two lines later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((Zksmart) getApplication()).addActivitys(this);
        setContentView(R.layout.activity_notice_content);
        Titlebar titlebar = (Titlebar) findViewById(R.id.notice_content_title);
        titlebar.setTitle(getString(R.string.NoticeDetailActivity_title));
        titlebar.setListener(new ClickListener() {
            @Override
            public void close() {
                finish();
            }
        });
        // content is bound before the request goes out, because handler writes into it once the
        // reply arrives.
        content = (TextView) findViewById(R.id.notice_content);
        ConnetionTools tools = ConnetionTools.instean(this);
        tools.setListener(this);
        // The extras must carry "id". The session comes from Zksmart's preferences and is null
        // when none has been stored.
        tools.noticedetail(getIntent().getExtras().getString("id"), Zksmart.zksmart.getShareVlues("SID"));
    }

    @Override
    public void response(int statusCode, String body, int type) {
        // Other request kinds can reach this listener, so only replies tagged 24 are handled here.
        if (type != 24) {
            return;
        }
        // The message starts out as the network-error case. Only the success path replaces it, so
        // any status other than 200 toasts this text.
        Message msg = Message.obtain(handler, 1, getString(R.string.RouteProvingActivity_network_error));
        if (statusCode == 200) {
            try {
                JSONObject json = new JSONObject(body);
                if (json.getInt("result") == 1) {
                    JSONObject data = json.getJSONObject("data");
                    // For example, data {"title":"Hours","content":"Closed Monday"} is shown as
                    // "Hours", a blank line, then "Closed Monday".
                    msg = Message.obtain(handler, 0, data.getString("title") + "\n\n" + data.getString("content"));
                } else {
                    // A result other than 1 toasts the server's own "error" text. If that key is
                    // missing, getString throws and the catch below takes over.
                    msg.obj = json.getString("error");
                }
            } catch (JSONException e) {
                // A body that is not JSON, or lacks "result", "data", "title" or "content", ends
                // up here.
                msg.obj = getString(R.string.Data_exception);
            }
        }
        handler.sendMessage(msg);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 0 carries notice text; every other code carries a message to toast.
            if (msg.what == 0) {
                content.setText((String) msg.obj);
            } else {
                RemainTools.showToast(NoticeDetailActivity.this, (String) msg.obj, Toast.LENGTH_SHORT);
            }
        }
    };
}
