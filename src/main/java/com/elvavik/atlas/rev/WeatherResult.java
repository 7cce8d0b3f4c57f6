/*
 * Pairs a HaoServiceWeather held in sk with a HaoServiceWeatherInfo held in today, each behind a
 * plain getter and setter; unlike the other classes in this package, it does not extend Result.
 */
package com.elvavik.atlas.rev;

import com.elvavik.atlas.entity.HaoServiceWeather;
import com.elvavik.atlas.entity.HaoServiceWeatherInfo;

public class WeatherResult {

    private HaoServiceWeather sk;
    private HaoServiceWeatherInfo today;

    public HaoServiceWeather getSk() {
        return sk;
    }

    public void setSk(HaoServiceWeather sk) {
        this.sk = sk;
    }

    public HaoServiceWeatherInfo getToday() {
        return today;
    }

    public void setToday(HaoServiceWeatherInfo today) {
        this.today = today;
    }
}
