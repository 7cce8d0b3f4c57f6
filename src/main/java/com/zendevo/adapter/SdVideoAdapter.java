/*
 * RecyclerView adapter that lists video entries held as strings, one row each with a trimmed name
 * and an icon. The row at selectedPosition is drawn in the highlight color with the pressed icon,
 * and all others in the gray style. Taps go to an optional listener with the bound position.
 * setSelection only records the index, so the caller must notify the adapter for the rows to
 * redraw.
 */
package com.zendevo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvavik.atlas.R;

import java.util.ArrayList;

public class SdVideoAdapter extends RecyclerView.Adapter<SdVideoAdapter.SdVideoHolder> {

    private ArrayList<String> list = new ArrayList<String>();

    private OnItemClickListener listener;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * -1 means no row is highlighted, since no position equals it.
     */
    private int selectedPosition =-1;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public SdVideoAdapter(Context mContext,ArrayList<String> list) {
        this.mContext= mContext;
        this.list = list;
        inflater = LayoutInflater.from(this.mContext);
    }

    public class SdVideoHolder extends RecyclerView.ViewHolder {
        TextView videoNumber,no_video;
        ImageView iv_video;
        View v;//for setOnClicklistener()

        public SdVideoHolder(View v) {
            super(v);
            this.videoNumber = (TextView) v.findViewById(R.id.video_number);
            this.no_video = (TextView) v.findViewById(R.id.no_video);
            this.iv_video = (ImageView) v.findViewById(R.id.iv_video);
            this.v = v;
        }
    }

    /**
     * Only stores the index; notify the adapter afterward (at least for the old and new rows) so
     * both rebind with the right style.
     */
    public void setSelection(int pos) {
        this.selectedPosition= pos;
    }

    @NonNull
    @Override
    public SdVideoAdapter.SdVideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_sdcard_video, parent, false);
        return new SdVideoAdapter.SdVideoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SdVideoAdapter.SdVideoHolder holder, int position) {
        if(list.size()==0){
            holder.no_video.setVisibility(View.VISIBLE);
        }else if(list.size()>0){
            // Shows the text from index 25 on, so every entry must be at least 25 characters long;
            // a 30-character entry, for example, shows only its last 5 characters.
            holder.videoNumber.setText(list.get(position).toString().substring(25));
        }
        // The listener must be set before binding, and a click reports the position captured
        // during this bind.
        if (listener != null) {
            holder.v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });
       }

        // Both branches set the color and the icon, so a recycled holder never keeps the highlight
        // of the row it showed before.
        if(selectedPosition==position ) {
            holder.videoNumber.setTextColor(Color.parseColor("#5bb7e1"));
            holder.iv_video.setImageResource(R.drawable.btn_screen_record_p);
        }else{
            holder.videoNumber.setTextColor(Color.parseColor("#444242"));
            holder.iv_video.setImageResource(R.drawable.btn_screen_record_gray);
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
