/*
 * Settings screen that registers itself with the application's activity list and sets its title.
 * It fills a ListView with the entries from Configuras.getFirstConfig through ConfiguraAdapter.
 * Closing the title bar finishes the activity.
 */
package com.elvavik.atlas;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.elvavik.atlas.adapter.ConfiguraAdapter;
import com.elvavik.atlas.entity.Configuras;
import com.elvavik.atlas.entity.SettingConfigure;
import com.elvavik.atlas.view.ClickListener;
import com.elvavik.atlas.view.Titlebar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 配置Activity界面
 *
 */
public class ConfigureActivity extends Activity {
    private Titlebar titlebar;
    private ConfiguraAdapter adapter;
    private ListView lv_config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((Zksmart) getApplication()).addActivitys(this);
        setContentView(R.layout.activity_configure);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        titlebar = (Titlebar) findViewById(R.id.wireless_title);
        titlebar.setTitle(getString(R.string.ConfigActivity_settings));
        titlebar.setListener(new ClickListener() {

            @Override
            public void close() {
                finish();
            }
        });
        // The entries are built once, when the view is set up, and handed to the adapter. Nothing
        // in this class reloads them.
        List<SettingConfigure> configures = new Configuras(this).getFirstConfig();
        adapter = new ConfiguraAdapter(this, configures);
        lv_config = (ListView) findViewById(R.id.lv_config);
        lv_config.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume and pause is reported to MobclickAgent in matching pairs for usage
        // statistics.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
