/*
 * RecyclerView adapter that lists Wi-Fi networks, one row each, showing the SSID, a lock icon only
 * for encrypted networks, and one of four signal icons chosen from the quality value. Row taps go
 * to an optional listener together with the bound position. The constructor keeps the caller's
 * list by reference, so the caller updates it and notifies the adapter.
 */
package com.zendevo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordato.ipclibrary.model.DevWiFiDetail;
import com.elvavik.atlas.R;

import java.util.ArrayList;

public class CameraWifiListAdpter extends RecyclerView.Adapter<CameraWifiListAdpter.CameraWifiListHolder> {

    /**
     * Replaced by the constructor's list; package-private, so other classes in this package can
     * reach it.
     */
    ArrayList<DevWiFiDetail> list = new ArrayList<DevWiFiDetail>();

    private OnItemClickListener listener;
    private Context mContext;
    private LayoutInflater inflater;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public CameraWifiListAdpter(Context mContext,ArrayList<DevWiFiDetail> list) {
        this.mContext= mContext;
        this.list = list;
        inflater = LayoutInflater.from(this.mContext);
    }

    public class CameraWifiListHolder extends RecyclerView.ViewHolder {
        TextView wifi_ssid;
        ImageView wifi_lock;
        ImageView wifi_signal;
        View v;//for setOnClicklistener()

        public CameraWifiListHolder(View v) {
            super(v);
            this.wifi_ssid = (TextView) v.findViewById(R.id.wifi_ssid);
            this.wifi_lock = (ImageView) v.findViewById(R.id.wifi_lock);
            this.wifi_signal = (ImageView) v.findViewById(R.id.wifi_signal);

            this.v = v;
        }
    }

    @NonNull
    @Override
    public CameraWifiListAdpter.CameraWifiListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_camera_wifi, parent, false);
        return new CameraWifiListAdpter.CameraWifiListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CameraWifiListAdpter.CameraWifiListHolder holder, int position) {

        holder.wifi_ssid.setText(list.get(position).ssid);

        // Both states are set explicitly because holders are recycled and would otherwise keep the
        // previous row's lock visibility. GONE frees the icon's space for open networks.
        if(list.get(position).encryption){
            holder.wifi_lock.setVisibility(View.VISIBLE);
        }else if(!list.get(position).encryption){
            holder.wifi_lock.setVisibility(View.GONE);
        }

        // Quality falls into four bands of 25: 0 to 25 gives network_wifi0, above 25 up to 50
        // gives wifi1, above 50 up to 75 gives wifi2, and above 75 up to 100 gives wifi3. For
        // example, quality 60 takes the third branch. A value below 0 or above 100 matches no
        // branch, so the image is left unchanged.
        if(list.get(position).quality >= 0 &&list.get(position).quality<=25 ){
            holder.wifi_signal.setImageResource(R.drawable.network_wifi0);
        }else if(list.get(position).quality > 25 &&list.get(position).quality<=50 ){
            holder.wifi_signal.setImageResource(R.drawable.network_wifi1);
        }else if(list.get(position).quality > 50 &&list.get(position).quality<=75 ){
            holder.wifi_signal.setImageResource(R.drawable.network_wifi2);
        }else if(list.get(position).quality > 75 &&list.get(position).quality<=100){
            holder.wifi_signal.setImageResource(R.drawable.network_wifi3);
        }

        // Set only when a listener exists at bind time; the click reports the position captured
        // during this bind.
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
