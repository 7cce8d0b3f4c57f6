/*
 * Builds a holder whose Config is parsed by Gson from a UTF-8 asset file. init opens, parses and
 * closes the reader in one call, and getConfig hands back the result afterwards.
 */
package com.elvavik.atlas.utils;

import android.content.Context;

import com.elvavik.atlas.entity.Config;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads the gateway's default configuration from a JSON file among the app's assets.
 */
public class ConfigAnalyze {

    private Config config;

    public static ConfigAnalyze init(Context context, String assetName) {
        ConfigAnalyze analyze = new ConfigAnalyze();
        try {
            Reader reader = new InputStreamReader(context.getAssets().open(assetName), "utf-8");
            analyze.config = new Gson().fromJson(reader, Config.class);
            reader.close();
        } catch (IOException e) {
            // On a missing or unreadable asset the error is only printed, so the returned holder's
            // getConfig gives null.
            e.printStackTrace();
        }
        return analyze;
    }

    public Config getConfig() {
        return config;
    }
}
