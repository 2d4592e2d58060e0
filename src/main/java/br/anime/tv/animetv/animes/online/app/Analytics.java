package br.anime.tv.animetv.animes.online.app;

import android.util.Log;

import java.util.Collections;
import java.util.Map;

/**
 * Analytics has no backend here: each event is written to the log with its parameters.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void logEvent(String name) {
        logEvent(name, Collections.emptyMap());
    }

    public static void logEvent(String name, Map<String, ?> params) {
        Log.i(TAG, name + " " + params);
    }
}
