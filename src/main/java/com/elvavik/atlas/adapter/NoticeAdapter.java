package com.elvavik.atlas.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvavik.atlas.R;
import com.elvavik.atlas.entity.Notice;
import com.elvavik.atlas.http.HttpResponseListener;

import java.util.List;

/**
 * Rows of the notice board: each notice's title. The session, listener and handler the screen
 * hands in are for server calls from a row, and no row makes one.
 */
public class NoticeAdapter extends BaseAdapter {

    private final Context context;
    private final List<Notice> data;

    public NoticeAdapter(Context context, List<Notice> data, String sid, HttpResponseListener listener, Handler handler) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Notice getItem(int position) {
        // getItem returns the Notice itself, so callers read its id without a cast.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.notice_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.notice_item_title)).setText(data.get(position).getTitle());
        return convertView;
    }
}
