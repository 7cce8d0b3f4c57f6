/*
 * Two string fields that Gson fills; renaming either stops it matching its JSON key.
 */
package com.elvavik.atlas.entity;

/**
 * The weather now (Gson).
 */
public class HaoServiceWeather {

    private String temp;
    private String humidity;

    public String getTemp() {
        return temp;
    }

    public String getHumidity() {
        return humidity;
    }
}
