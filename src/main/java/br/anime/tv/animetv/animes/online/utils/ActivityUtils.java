package br.anime.tv.animetv.animes.online.utils;

import android.app.Activity;

public class ActivityUtils {

    /**
     * An activity is valid while it exists and is neither finishing nor destroyed.
     */
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
