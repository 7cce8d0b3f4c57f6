package com.elvavik.atlas.entity;

import java.util.List;

/**
 * The gateway's default configuration (Gson, from the asset Configs.json): one setting for each
 * row of Configuras.getFirstConfig(), in the same order.
 */
public class Config {
    /**
     * Order must match Configuras.getFirstConfig(); a reordered asset pairs settings with the
     * wrong rows.
     */
    private List<ConfigData> configs;

    public List<ConfigData> getConfigs() {
        return configs;
    }
}
