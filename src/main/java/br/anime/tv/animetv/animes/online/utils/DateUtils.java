package br.anime.tv.animetv.animes.online.utils;

import android.content.Context;

/**
 * Formats times for labels in the device's locale and 12/24 hour setting.
 */
public class DateUtils {

    /** Time of day only, e.g. "14:05". */
    public static String formatTime(Context context, long millis) {
        return android.text.format.DateUtils.formatDateTime(context, millis,
                android.text.format.DateUtils.FORMAT_SHOW_TIME);
    }

    /** Date only, with the year, e.g. "22/10/2023". */
    public static String formatDate(Context context, long millis) {
        return android.text.format.DateUtils.formatDateTime(context, millis,
                android.text.format.DateUtils.FORMAT_SHOW_DATE
                        | android.text.format.DateUtils.FORMAT_SHOW_YEAR
                        | android.text.format.DateUtils.FORMAT_NUMERIC_DATE);
    }

    /** Date and time of day. */
    public static String formatDateTime(Context context, long millis) {
        return android.text.format.DateUtils.formatDateTime(context, millis,
                android.text.format.DateUtils.FORMAT_SHOW_DATE
                        | android.text.format.DateUtils.FORMAT_SHOW_YEAR
                        | android.text.format.DateUtils.FORMAT_NUMERIC_DATE
                        | android.text.format.DateUtils.FORMAT_SHOW_TIME);
    }
}
