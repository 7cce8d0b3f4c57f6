/*
 * ListView adapter for presets. Each row shows the preset name, its image loaded with Glide (or a
 * default picture when the preset has no file), and a check mark shown only while the static
 * isSelecteMode flag is on. Observers register on this class's own DataSetObservable, so they are
 * told about changes only through notifyListDataSetChanged and not through the inherited
 * notifyDataSetChanged.
 */
package com.zendevo.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendevo.entity.Preset;
import com.elvavik.atlas.R;

import java.util.List;

import zuo.biao.library.base.BaseView;

public class PresetAdapter extends BaseAdapter {
	private final DataSetObservable mDataSetObservable = new DataSetObservable();

	private Context mContext;
	private List<Preset> list;
	/**
	 * Static, so one mode is shared by every PresetAdapter instance; after changing it, notify the
	 * adapter to redraw the check marks.
	 */
	public static boolean isSelecteMode;
	private LayoutInflater inflater;
	public BaseView.OnDataChangedListener onDataChangedListener;

	/**
	 * This form leaves list and inflater null, so getCount and getView work only after the
	 * two-argument constructor.
	 */
	public PresetAdapter() {}
	
	public PresetAdapter(Context context, List<Preset> list) {
		this.mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates only when there is no view to recycle, and stores the looked-up children in a
		// ViewHolder tag so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_preset, null);
			holder = new ViewHolder();
			holder.tv_preset_name = (TextView) convertView.findViewById(R.id.tv_preset_name);
			holder.img_preset = (ImageView) convertView.findViewById(R.id.img_preset);
			holder.iv_checked = (ImageView) convertView.findViewById(R.id.iv_checked);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each preset's getName must be non-null here.
		holder.tv_preset_name.setText(list.get(position).getName().toString());
		// Both branches set an image, so a recycled row never shows the previous preset's picture.
		if (list.get(position).getFile() == null) {
				Glide.with(mContext).load(R.drawable.default_system_msg_img).into(holder.img_preset);
		} else if (list.get(position).getFile() != null) {
			Glide.with(mContext).load(list.get(position).getFile()).into(holder.img_preset);
		}

		// Visibility is set on every bind so recycled rows follow the current mode.
		if (!isSelecteMode) {
			holder.iv_checked.setVisibility(View.GONE);
		} else if (isSelecteMode) {
			holder.iv_checked.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.unregisterObserver(observer);
	}

	/**
	 * Refresh the list with this method rather than notifyDataSetChanged, because only this
	 * observable holds the registered observers.
	 */
	public void notifyListDataSetChanged() {
		mDataSetObservable.notifyChanged();
	}

	class ViewHolder {
		TextView tv_preset_name;
		ImageView img_preset, iv_checked;
	}

}
