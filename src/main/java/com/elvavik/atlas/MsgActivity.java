/*
 * Keeps three tabs in one list. rows holds the objects behind the entries and texts their shown
 * strings, both filled in step by add so one position indexes both. onClick sets tab, empties the
 * list and starts that tab's requests. response hands every reply to the handler, which drops
 * replies not meant for the current tab and appends the rest. Alarms take two rounds, first the
 * gateway list and then one alarm request per gateway. Hints come from the local database and then
 * the server, and videos from the server, where a tap fetches the details needed to open one.
 */
package com.elvavik.atlas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elvavik.atlas.db.DBManager;
import com.elvavik.atlas.entity.AlertList;
import com.elvavik.atlas.entity.GWList;
import com.elvavik.atlas.entity.Hint;
import com.elvavik.atlas.entity.VideoMsg;
import com.elvavik.atlas.http.ConnetionTools;
import com.elvavik.atlas.http.HttpResponseListener;
import com.elvavik.atlas.rev.AlertRev;
import com.elvavik.atlas.rev.GWListRev;
import com.elvavik.atlas.rev.HintRev;
import com.elvavik.atlas.rev.Result;
import com.elvavik.atlas.rev.VideoDetailRev;
import com.elvavik.atlas.rev.VideoRev;
import com.elvavik.atlas.utils.StringTool;
import com.elvavik.atlas.view.ClickListener;
import com.elvavik.atlas.view.Titlebar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's messages: the alarm records of each of the user's gateways (reading them clears the
 * gateway's unread count), the hints pushed to this phone and those on the server, and the SOS videos.
 * A tap on an alarm shows the gateway's alarms of that kind, on a video opens it; a long tap on a hint
 * deletes it.
 */
public class MsgActivity extends Activity implements HttpResponseListener, View.OnClickListener {

    private ListView msg_list;
    private Button msg_alarms, msg_hints, msg_videos;
    /**
     * Objects behind the list entries, parallel to texts: an AlertList.Alert, Hint or VideoMsg at
     * each position.
     */
    private final List<Object> rows = new ArrayList<Object>();
    /**
     * Strings the adapter shows; they change only together with rows, followed by
     * notifyDataSetChanged.
     */
    private final List<String> texts = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private DBManager dbManager;
    /**
     * Its listener is set again before each request, so replies land in response.
     */
    private ConnetionTools tools;
    private String sid;
    /** R.id of the shown list: msg_alarms, msg_hints or msg_videos. */
    private int tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        Zksmart.zksmart.addActivitys(this);
        Titlebar titlebar = findViewById(R.id.msg_title);
        titlebar.setTitle(getString(R.string.MsgActivity_title));
        titlebar.setListener(new ClickListener() {
            @Override
            public void close() {
                finish();
            }
        });
        msg_alarms = findViewById(R.id.msg_alarms);
        msg_hints = findViewById(R.id.msg_hints);
        msg_videos = findViewById(R.id.msg_videos);
        msg_list = findViewById(R.id.msg_list);
        msg_alarms.setOnClickListener(this);
        msg_hints.setOnClickListener(this);
        msg_videos.setOnClickListener(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts);
        msg_list.setAdapter(adapter);
        msg_list.setEmptyView(findViewById(R.id.msg_empty));
        msg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object row = rows.get(position);
                tools.setListener(MsgActivity.this);
                // Tapping an alarm replaces the list with up to 20 alarms of that gateway and
                // kind. tab stays on alarms, so the reply is accepted. Taps on hints do nothing.
                if (row instanceof AlertList.Alert) {
                    AlertList.Alert alert = (AlertList.Alert) row;
                    clear();
                    tools.getAlarmRecordByType(sid, alert.getGwid(), "0", "20", alert.getType(), StringTool.getTime());
                } else if (row instanceof VideoMsg) {
                    // The video's URL comes from the detail reply, which is handled as type 23.
                    tools.videodetail(sid, ((VideoMsg) row).getId());
                }
            }
        });
        msg_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only hints can be deleted; returning false for other rows leaves the long press
                // unhandled.
                if (rows.get(position) instanceof Hint) {
                    delete((Hint) rows.get(position));
                    return true;
                }
                return false;
            }
        });
        dbManager = new DBManager(this);
        tools = ConnetionTools.instean(this);
        sid = Zksmart.zksmart.getShareVlues("SID");
        // Opens on the alarms tab, as if its button had been tapped.
        onClick(msg_alarms);
    }

    @Override
    public void onClick(View v) {
        // Set before the requests go out, so replies for a tab left in the meantime are recognised
        // and dropped.
        tab = v.getId();
        clear();
        tools.setListener(this);
        switch (v.getId()) {
            case R.id.msg_alarms:
                tools.listDevice(sid);
                break;
            case R.id.msg_hints:
                // Hints saved on this phone show at once, ahead of the server's reply.
                for (Hint hint : dbManager.getHints()) {
                    add(hint, hint.getTitle() + "\n" + hint.getContent() + "  " + hint.getPublishtime());
                }
                tools.getHint(sid, "0", "20");
                break;
            case R.id.msg_videos:
                tools.videolist(sid, "0", "20");
                break;
        }
    }

    private void delete(final Hint hint) {
        new MaterialDialog.Builder(this)
                .content(R.string.MsgActivity_delete_hint)
                .positiveText(R.string.MsgActivity_delete)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The hint is removed locally and on the server, then from the list
                        // without reloading it.
                        dbManager.deleteHint(hint.getId());
                        tools.setListener(MsgActivity.this);
                        tools.delHint(sid, String.valueOf(hint.getId()));
                        // hint is the very object taken from rows, so indexOf finds it, and the
                        // same index clears texts, keeping both lists in step.
                        int i = rows.indexOf(hint);
                        rows.remove(i);
                        texts.remove(i);
                        adapter.notifyDataSetChanged();
                    }
                }).show();
    }

    private void clear() {
        rows.clear();
        texts.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Does not refresh the adapter; the handler does that once after adding all rows of a reply.
     */
    private void add(Object row, String text) {
        rows.add(row);
        texts.add(text);
    }

    /**
     * Linear scan over rows that stops a server hint from duplicating one already loaded from the
     * database.
     */
    private boolean hasHint(int id) {
        for (Object row : rows) {
            if (row instanceof Hint && ((Hint) row).getId() == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void response(int statusCode, String body, int type) {
        // Packs the type into what, the body into obj and the HTTP status into arg1, so all
        // parsing happens in the handler on the main thread.
        Message msg = handler.obtainMessage(type, body);
        msg.arg1 = statusCode;
        handler.sendMessage(msg);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // A failed call only toasts, and the list stays as it was.
            if (msg.arg1 != 200) {
                Toast.makeText(MsgActivity.this, R.string.RouteProvingActivity_network_error, Toast.LENGTH_SHORT).show();
                return;
            }
            Gson gson = new Gson();
            String body = (String) msg.obj;
            // Every reply, including the delete confirmation, first passes the Result envelope; an
            // error result shows its text and stops.
            Result result = gson.fromJson(body, Result.class);
            if (result.getResult() != 1) {
                Toast.makeText(MsgActivity.this, result.getError(), Toast.LENGTH_SHORT).show();
                return;
            }
            switch (msg.what) {
                case 5:
                    if (tab == R.id.msg_alarms) {
                        // Type 5 is the gateway list. For each gateway, its local warnings are
                        // deleted and its newest 20 alarms are requested, so n gateways give n
                        // type 9 replies appended one after another.
                        for (GWList gw : gson.fromJson(body, GWListRev.class).getData()) {
                            dbManager.deleteWarnings(String.valueOf(gw.getId()));
                            tools.setListener(MsgActivity.this);
                            tools.getAlarmRecord(sid, String.valueOf(gw.getId()), "0", "20", StringTool.getTime());
                        }
                    }
                    break;
                case 9:
                    if (tab == R.id.msg_alarms) {
                        // Each type 9 reply appends its alarms after those already shown.
                        for (AlertList.Alert alert : gson.fromJson(body, AlertRev.class).getData().getData()) {
                            add(alert, alert.getGwname() + ": " + alert.getTitle() + "  " + alert.getTime());
                        }
                    }
                    break;
                case 39:
                    if (tab == R.id.msg_hints) {
                        for (Hint hint : gson.fromJson(body, HintRev.class).getData().getData()) {
                            // Type 39: a server hint is added only if no row already holds the
                            // same id.
                            if (!hasHint(hint.getId())) {
                                add(hint, hint.getTitle() + "\n" + hint.getContent() + "  " + hint.getPublishtime());
                            }
                        }
                    }
                    break;
                case 20:
                    if (tab == R.id.msg_videos) {
                        for (VideoMsg video : gson.fromJson(body, VideoRev.class).getData().getData()) {
                            add(video, getString(R.string.MsgActivity_video) + "  " + video.getTime());
                        }
                    }
                    break;
                case 23:
                    // Type 23 opens the video as mp4 with an app that views that type; the path on
                    // the server comes from the reply.
                    VideoMsg video = gson.fromJson(body, VideoDetailRev.class).getData();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("http://203.0.113.10:5580/" + video.getUrl()), "video/mp4");
                    startActivity(intent);
                    break;
            }
            // Runs after every accepted reply, including types with no case here.
            adapter.notifyDataSetChanged();
        }
    };
}
