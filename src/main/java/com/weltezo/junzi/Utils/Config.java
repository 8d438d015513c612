/*
 * Keeps the chosen Quality in a static field mirrored to the "config" preferences. initialize must
 * run after QMDApplication has stored its context and before getQuality is read; until then
 * getQuality returns null. With no saved entry, the choice defaults to 128 kbps.
 */
package com.weltezo.junzi.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chosen download and play quality, kept in SharedPreferences; the music service's file host.
 */
public class Config {
    public enum Quality {_128Kbps, _192Kbps, _320Kbps}

    public static final String FILE_HOST = "http://dl.stream.qqmusic.qq.com/";

    private static Quality quality;

    private static SharedPreferences preferences() {
        return QMDApplication.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static void initialize() {
        quality = Quality.valueOf(preferences().getString("quality", Quality._128Kbps.name()));
    }

    public static Quality getQuality() {
        return quality;
    }

    public static void setQuality(Quality quality) {
        Config.quality = quality;
        preferences().edit().putString("quality", quality.name()).apply();
    }
}
