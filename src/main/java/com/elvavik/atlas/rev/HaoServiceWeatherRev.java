package com.elvavik.atlas.rev;

/**
 * Reply of the weather service; unlike the server's replies its result is the weather itself.
 */
public class HaoServiceWeatherRev {

    /**
     * result is an object here rather than Result's int, so this class does not extend Result.
     */
    private WeatherResult result;

    public WeatherResult getResult() {
        return result;
    }
}
