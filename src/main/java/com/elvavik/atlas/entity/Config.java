package com.elvavik.atlas.entity;

/**
 * The gateway's default configuration (Gson, from the asset Configs.json).
 */
public class Config {
}
