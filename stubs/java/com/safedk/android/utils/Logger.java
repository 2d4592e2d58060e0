// Stand-in for SafeDK's Logger: writes each line to the Android log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "SafeDK";

    public static void d(String line) {
        Log.d(TAG, line);
    }
}
