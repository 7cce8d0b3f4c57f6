/*
 * Six read-only string fields that Gson fills from the weather reply; there are no setters, so
 * values only come from parsing.
 */
package com.elvavik.atlas.entity;

/**
 * Today's weather (Gson).
 */
public class HaoServiceWeatherInfo {

    private String temperature;
    /**
     * Keeps the underscore because Gson, with its default naming, matches the field name to the
     * JSON key exactly as written.
     */
    private String date_y;
    private String city;
    private String exercise_index;
    private String weather;
    private String wind;

    public String getTemperature() {
        return temperature;
    }

    public String getDate_y() {
        return date_y;
    }

    public String getCity() {
        return city;
    }

    public String getExercise_index() {
        return exercise_index;
    }

    public String getWeather() {
        return weather;
    }

    public String getWind() {
        return wind;
    }
}
