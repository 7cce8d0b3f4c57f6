/*
 * Prepares the file sdcard/ZkSmart/file/UserConfigs.json for the gateway id passed to start. start
 * saves the new id in the "Confings" preferences, keeps the previous one in oldGwid and then calls
 * creatFile. When the id is unchanged or none was stored, oneCreatFile writes the file only if it
 * is absent. When the id changed, an existing file is emptied and refilled. The content is the
 * Config that ConfigAnalyze reads from "Configs.json", turned into JSON by Gson and written by
 * FileTools.copyFile.
 */
package com.elvavik.atlas.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.elvavik.atlas.entity.Config;
import com.elvavik.atlas.utils.ConfigAnalyze;
import com.elvavik.atlas.utils.FileTools;

import java.io.File;
import java.io.IOException;

/**
 * 类描述：配置文件下载服务
 */

public class DownLoadConfigService {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    String oldGwid;
    private Context mContext;

    public void start(Context context, String GWid) {
        mContext = context;
        preferences = context.getSharedPreferences("Confings", context.MODE_PRIVATE);
        // This is read before the new id is written below; reading it afterwards would always
        // match, and creatFile would never take its reset branch.
        oldGwid = preferences.getString("gw_id", "");
        editor = preferences.edit();
        editor.putString("gw_id", GWid);
        // commit writes synchronously, so the stored gw_id is already updated when creatFile runs.
        editor.commit();
        creatFile(GWid);
    }

    /**
     * Relies on oldGwid and mContext, which start sets, so start must run first. Example: a stored
     * "" or "A" with id "A" goes to oneCreatFile; a stored "A" with id "B" rebuilds an existing
     * file.
     */
    public void creatFile(String id) {
        if (oldGwid.equals(id) || "".equals(oldGwid)) {
            oneCreatFile(id);
            return;
        } else {
            File file = new File("sdcard/ZkSmart/file/UserConfigs.json");
            if (file.exists()) {
                try {
                    file.delete();
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ConfigAnalyze analyze = ConfigAnalyze.init(mContext, "Configs.json");
                Config config = analyze.getConfig();
                try {
                    //传递参数到fileTools
                    FileTools fileTools = new FileTools(mContext);
                    //格式化config实体类
                    String config_json = new Gson().toJson(config);
                    //复制文件到ZkSmart/file/UserConfigs.json
                    fileTools.copyFile(config_json, "sdcard/ZkSmart/file/UserConfigs.json");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void oneCreatFile(String id) {
        //创建文件夹
        File dir = new File("sdcard/ZkSmart/file/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        //判断文件是否存在
        File file = new File("sdcard/ZkSmart/file/UserConfigs.json");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            //读取配置文件
            ConfigAnalyze analyze = ConfigAnalyze.init(mContext, "Configs.json");
            Config config = analyze.getConfig();
            try {
                //传递参数到fileTools
                FileTools fileTools = new FileTools(mContext);
                //格式化config实体类
                String config_json = new Gson().toJson(config);
                //复制文件到ZkSmart/file/UserConfigs.json
                fileTools.copyFile(config_json, "sdcard/ZkSmart/file/UserConfigs.json");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
