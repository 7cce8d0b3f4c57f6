/*
 * Lists GWMember rows with name, phone and member number. A row's delete button shows only when
 * the stored "isHost" is "1" and the member's number is not "1". A delete starts two requests and
 * does not wait for either: ConnetionTools.delGWMember, whose reply goes to listener, and the
 * shared SendDataRunnable on a new thread, which reports to its own handler. The row is then
 * dropped from data at once. The constructor's handler argument is not kept.
 */
package com.elvavik.atlas.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvavik.atlas.R;
import com.elvavik.atlas.Zksmart;
import com.elvavik.atlas.entity.ConfigData;
import com.elvavik.atlas.entity.GWMember;
import com.elvavik.atlas.http.ConnetionTools;
import com.elvavik.atlas.http.HttpResponseListener;
import com.elvavik.atlas.utils.SendDataRunnable;

import java.util.List;

/**
 * The members of a gateway. The gateway's owner (isHost "1") may delete the other members: the
 * server forgets the member (reply 11 to the listener) and the gateway clears the member's phone
 * number (command configData, its number and no data; the handler gets the runnable's codes).
 */
public class MemberAdapter extends BaseAdapter {
    private Context context;
    private List<GWMember> data;
    private int layout;
    private String gwid;
    private HttpResponseListener listener;
    /**
     * A single ConfigData is reused for every delete and overwritten with each member's number
     * before the runnable starts.
     */
    private ConfigData configData;
    /**
     * The same runnable object is started on a fresh Thread for each delete.
     */
    private SendDataRunnable run;

    public MemberAdapter(Context context, List<GWMember> data, int layout, String gwid, Handler handler,
                         HttpResponseListener listener, ConfigData configData, SendDataRunnable run) {
        this.context = context;
        this.data = data;
        this.layout = layout;
        this.gwid = gwid;
        this.listener = listener;
        this.configData = configData;
        this.run = run;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        final GWMember member = data.get(position);
        ((TextView) convertView.findViewById(R.id.member_name)).setText(member.getName());
        ((TextView) convertView.findViewById(R.id.member_tel)).setText(member.getTel());
        ((TextView) convertView.findViewById(R.id.member_no)).setText(context.getString(R.string.MemberAdapter_number) + member.getNo());
        View delete = convertView.findViewById(R.id.member_delete);
        // the owner is member 1 and stays
        delete.setVisibility("1".equals(Zksmart.zksmart.getShareVlues("isHost")) && !"1".equals(member.getNo()) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnetionTools.instean(context).setListener(listener)
                        .delGWMember(Zksmart.zksmart.getShareVlues("SID"), gwid, member.getId());
                // Number and data are set before setConfigData, so the thread sends this member's
                // values.
                configData.getCmddata().setCommondno(member.getNo());
                configData.getCmddata().setData("");
                run.setConfigData(configData);
                new Thread(run).start();
                // The row leaves the list at once, whatever the server or gateway later answers.
                data.remove(member);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
