/*
 * RecyclerView adapter that shows each camera entry, a map with "uid" and "ip" values, as one row
 * with both labels. Row taps are reported to an optional listener along with the tapped position.
 * The constructor keeps the caller's list object by reference, so the caller changes that list and
 * then notifies this adapter.
 */
package com.zendevo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavik.atlas.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CameraConnectListAdapter extends RecyclerView.Adapter<CameraConnectListAdapter.CameraConnectListHolder> {

    /**
     * Public and shared with the caller after construction; getItemCount and binding read it
     * directly on each call.
     */
    public List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    private OnItemClickListener listener;
    private Context mContext;
    private LayoutInflater inflater;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public CameraConnectListAdapter(Context mContext,List<Map<String, Object>> list) {
        this.mContext= mContext;
        this.list = list;
        // The inflater is built once from the context and reused for every row view.
        inflater = LayoutInflater.from(this.mContext);
    }

    public class CameraConnectListHolder extends RecyclerView.ViewHolder {
        TextView tv_uid,tv_ip;
        View v;//for setOnClicklistener()

        public CameraConnectListHolder(View v) {
            super(v);
            this.tv_uid = (TextView) v.findViewById(R.id.camera_uid);
            this.tv_ip = (TextView) v.findViewById(R.id.camera_ip);
            this.v = v;
        }
    }

    @NonNull
    @Override
    public CameraConnectListAdapter.CameraConnectListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params without adding
        // it; RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_camera_connect, parent, false);
        return new CameraConnectListAdapter.CameraConnectListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CameraConnectListAdapter.CameraConnectListHolder holder, int position) {

        // Each map must hold non-null "uid" and "ip" values, since toString is called on both.
        holder.tv_uid.setText("uid:"+list.get(position).get("uid").toString());
        holder.tv_ip.setText("ip:"+list.get(position).get("ip").toString());

        // The listener must be set before rows bind, because rows bound earlier get no click
        // handler until they are rebound. The position passed on is the one captured at bind time.
        if (listener != null) {
            holder.v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
