/*
 * Binds row i to two lists at once: the title from configures[i] and the value from config's
 * ConfigData at position i. config comes from the user's saved file when it loads and has a
 * configs list, and from the asset defaults otherwise. A tap opens a SetTimeDialog that shares the
 * adapter's single SendDataRunnable. The runnable reports to handler: 1 starts the loading dialog,
 * 3 saves config and redraws the rows, 4 reports a timeout, 5 a failure, and any other code just
 * stops loading.
 */
package com.elvavik.atlas.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elvavik.atlas.R;
import com.elvavik.atlas.entity.Config;
import com.elvavik.atlas.entity.ConfigData;
import com.elvavik.atlas.entity.SettingConfigure;
import com.elvavik.atlas.utils.ConfigAnalyze;
import com.elvavik.atlas.utils.FileTools;
import com.elvavik.atlas.utils.SendDataRunnable;
import com.elvavik.atlas.view.LoadingDialog;
import com.elvavik.atlas.view.SetTimeDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/**
 * The gateway's settings menu: each row shows its current value; a tap lets the user pick a new
 * one in a SetTimeDialog, which sends it to the gateway. The values are kept in the user's copy of
 * the configuration (UserConfigs.json, see DownLoadConfigService), else in the defaults (asset
 * Configs.json), whose settings are in the order of the rows.
 */
public class ConfiguraAdapter extends BaseAdapter {
    /**
     * The same path is read in the constructor and rewritten by save().
     */
    private static final String USER_CONFIGS = "sdcard/ZkSmart/file/UserConfigs.json";
    private Context context;
    private List<SettingConfigure> configures;
    /**
     * Its configs list must hold at least as many entries as configures, since getView reads both
     * lists at the same position.
     */
    private Config config;
    private LoadingDialog dialog;
    /**
     * One runnable serves every row, and each dialog hands it that row's ConfigData.
     */
    private SendDataRunnable run;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dialog.startLoading();
                    break;
                // Saving waits for the gateway to confirm, so a timeout or failure leaves the file
                // unchanged.
                case 3:
                    dialog.stopLoading();
                    save();
                    notifyDataSetChanged();
                    Toast.makeText(context, R.string.ConfigActivity_Execute_success, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    dialog.stopLoading();
                    Toast.makeText(context, R.string.ConfigActivity_Execute_timeout, Toast.LENGTH_SHORT).show();
                    break;
                // Codes other than 1, 3 and 4 close the loading dialog; only 5 also shows a toast.
                default:
                    dialog.stopLoading();
                    if (msg.what == 5) {
                        Toast.makeText(context, R.string.ConfigActivity_Execute_failed, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    public ConfiguraAdapter(Context context, List<SettingConfigure> configures) {
        this.context = context;
        this.configures = configures;
        dialog = new LoadingDialog(context);
        run = new SendDataRunnable(context, handler, dialog);
        // try-with-resources closes the reader. A missing file or bad JSON falls back to the
        // defaults below.
        try (Reader reader = new InputStreamReader(new FileInputStream(USER_CONFIGS), "utf-8")) {
            config = new Gson().fromJson(reader, Config.class);
        } catch (Exception e) {
            config = null;
        }
        // Gson returns null for an empty file, so that case reaches the defaults as well.
        if (config == null || config.getConfigs() == null) {
            config = ConfigAnalyze.init(context, "Configs.json").getConfig();
        }
    }

    private void save() {
        try {
            // The whole config is serialized and written over the same file. Errors are only
            // logged, so the success toast still appears after a failed write.
            new FileTools(context).copyFile(new Gson().toJson(config), USER_CONFIGS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return configures.size();
    }

    @Override
    public Object getItem(int position) {
        return configures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_config, parent, false);
        }
        final ConfigData cd = config.getConfigs().get(position);
        // The title shown comes from configures and is copied into the ConfigData on every bind.
        cd.setCmdtitle(configures.get(position).getCmdTitle());
        ((TextView) convertView.findViewById(R.id.config_title)).setText(cd.getCmdtitle());
        ((TextView) convertView.findViewById(R.id.config_value)).setText(cd.getCmddata().getData());
        // Recycled rows change position, so the listener is replaced on every bind to capture the
        // current ConfigData.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetTimeDialog timeDialog = new SetTimeDialog(context);
                timeDialog.initData(cd, run);
                timeDialog.setTimes(cd.getValues());
                timeDialog.showDiadlog();
            }
        });
        return convertView;
    }
}
