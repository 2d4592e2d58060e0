package br.anime.tv.animetv.animes.online.utils;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;

public class ScreenUtils {

    /**
     * The system's status_bar_height dimension, or 24dp when the system does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics());
    }

    /**
     * FLAG_TRANSLUCENT_STATUS exists from KitKat (API 19) on.
     */
    public static boolean supportsTranslucentStatus(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
