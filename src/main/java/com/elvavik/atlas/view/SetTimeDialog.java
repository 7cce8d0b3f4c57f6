/*
 * A list dialog for choosing one value of a `ConfigData` setting. `initData` must be called first,
 * because both `setTimes` and every click read `cd`, and clicks also use `run`. `setTimes`
 * installs the list, turns the setting's current value into a row index and highlights that row.
 * Tapping a row writes a formatted value back into `cd`'s command data. It then hands `cd` to the
 * shared `SendDataRunnable`, starts that runnable on a new thread and closes the dialog.
 */
package com.elvavik.atlas.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvavik.atlas.R;
import com.elvavik.atlas.entity.ConfigData;
import com.elvavik.atlas.utils.SendDataRunnable;

import java.util.List;

public class SetTimeDialog extends Dialog implements AdapterView.OnItemClickListener {
	private Context context;
	private TextView title;
	private ListView listView;
	private List<String> times;
	private MyAdapter adapter;
	private WindowManager.LayoutParams lp;
	private LayoutInflater inflater;
	private ConfigData cd;
	private SendDataRunnable run;

	public SetTimeDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_time);
		listView = (ListView) findViewById(R.id.lv_time);
		title = (TextView) findViewById(R.id.time_set);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.5f;
		lp.alpha = 0.8f;
		getWindow().setAttributes(lp);

	}

	/**
	 * Stores references only; `cd` is later changed in place by `onItemClick`, so the caller's
	 * object sees the new data.
	 */
	public void initData(ConfigData cd, SendDataRunnable run) {
		this.cd = cd;
		this.run = run;
	}

	public void setTimes(List<String> times) {
		this.times = times;
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// The literal text stored for this state is rewritten to "000" so that `parseInt`
		// succeeds; any other non-numeric data makes `parseInt` throw `NumberFormatException`.
		if (cd.getCmddata().getData().equals("关闭")) {
			cd.getCmddata().setData("000");
		}
		int position = Integer.parseInt(cd.getCmddata().getData());

		// Maps the stored value to a row. For id 46, a value of 255 maps to row 0 and any other
		// value is shifted by one, so 3 becomes row 4. For id 44 the value 5 becomes row 4. Other
		// ids use the value as the row.
		if (cd.getId() == 46) {
			if (position == 255) {
				listView.setSelection(0);
				adapter.setSelectItem(0);
			} else {
				listView.setSelection(position + 1);
				adapter.setSelectItem(position + 1);
			}
		} else if (cd.getId() == 44) {
			listView.setSelection(position - 1);
			adapter.setSelectItem(position - 1);
		} else {
			listView.setSelection(position);
			adapter.setSelectItem(position);
		}

		adapter.notifyDataSetChanged();
		title.setText(cd.getCmdtitle());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Delay time: row 0 sends "000", a row index of 255 sends "255", and any other row sends
		// its own text.
		if (cd.getCmdtitle().equals(context.getString(R.string.Configuras_host_siren_delay_time))) {
			if (position == 0) {
				cd.getCmddata().setData("000");
			} else if (position == 255) {
				cd.getCmddata().setData("255");
			} else {
				cd.getCmddata().setData(times.get(position));
			}
			run.setConfigData(cd);
			// Each selection starts a new Thread on the same runnable instance, carrying the `cd`
			// just set.
			new Thread(run).start();
		} else if (cd.getCmdtitle().equals(context.getString(R.string.Configuras_host_temperature_alarm))) {
			// Temperature alarm: row 0 sends "255", and other rows are padded to three characters,
			// e.g. "5" becomes "005", "12" becomes "012" and "-5" becomes "-05".
			if (position == 0) {
				cd.getCmddata().setData("255");
			} else {
				// Texts of length three, such as "-12" or "100", are sent as they are. Texts
				// longer than three characters leave the data unchanged, so the previous value is
				// sent.
				if (times.get(position).length() == 3) {
					cd.getCmddata().setData(times.get(position));
					Log.e("测试111111111111111111", "onItemClick: " + times.get(position));
				} else if (times.get(position).length() == 2) {

					if (times.get(position).startsWith("-")) {
						cd.getCmddata().setData("-0" + times.get(position).substring(times.get(position).length() - 1));
						Log.e("测试0000000", "onItemClick: -0" + times.get(position).substring(times.get(position).length() - 1));
					} else {
						cd.getCmddata().setData("0" + times.get(position));
						Log.e("测试2222222222", "onItemClick: 0" + times.get(position));
					}

				} else if (times.get(position).length() == 1) {

					cd.getCmddata().setData("00" + times.get(position));
					Log.e("测试333333333", "onItemClick: 00" + times.get(position));
				}

			}
			run.setConfigData(cd);
			new Thread(run).start();
		} else {
			cd.getCmddata().setData(times.get(position));
			run.setConfigData(cd);
			new Thread(run).start();
		}

		// Called after the thread has been started, so the dialog closes without waiting for the
		// send.
		close();
	}

	class MyAdapter extends BaseAdapter {
		/**
		 * A value of -1 means no row is highlighted until `setTimes` calls `setSelectItem`.
		 */
		private int selectItem = -1;

		@Override
		public int getCount() {
			return times.size();
		}

		@Override
		public Object getItem(int position) {
			return times.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh holder is created on every call but is replaced by the stored tag whenever a
			// recycled view is passed in.
			ViewHolder vh = new ViewHolder();
			if ( convertView ==  null ){
				convertView = inflater.inflate(R.layout.adapter_time, null);
				vh.tv = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(vh);
			} else {
				vh  = (ViewHolder) convertView.getTag();
			}
			vh.tv.setText(times.get(position));

			if (cd.getCmdtitle().equals(context.getString(R.string.Configuras_host_temperature_alarm)))
			{
				// For the temperature alarm the highlight is shifted by 40 rows. `setSelectItem`
				// got the parsed value, so a stored "-05" gives -5 and highlights row 35.
				if (position == (selectItem + 40))
				{
					convertView.setBackgroundColor(Color.GRAY);
				}else
				{
					convertView.setBackgroundColor(Color.TRANSPARENT);
				}

			}else
			{
				if (position == selectItem) {
					convertView.setBackgroundColor(Color.GRAY);
				} else {
					convertView.setBackgroundColor(Color.TRANSPARENT);
				}
			}

			return convertView;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		class ViewHolder{
			TextView tv;
		}
	}

	/**
	 * Re-enables outside-touch cancelling before dismissing; `showDiadlog` turns it off again for
	 * the next showing.
	 */
	public void close() {
		setCanceledOnTouchOutside(true);
		dismiss();
	}

	public void showDiadlog() {
		setCanceledOnTouchOutside(false);
		show();

	}
	 /**
	  * Displays the title taken from `cd` rather than the passed text, so `initData` must have
	  * been called first.
	  */
	 public void setHint(String hint){
	    	title.setText(cd.getCmdtitle());
	    }
}
