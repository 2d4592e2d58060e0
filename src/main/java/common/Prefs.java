/*
 * Reads and writes app flags and counters in one private preferences file named app_prefs. A key
 * never written reads as false or 0, and writes go through apply, so they return before reaching
 * disk.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's flags and counters, kept in one SharedPreferences file.
 */
public class Prefs {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
