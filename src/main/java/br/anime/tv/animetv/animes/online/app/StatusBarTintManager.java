package br.anime.tv.animetv.animes.online.app;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import br.anime.tv.animetv.animes.online.utils.ScreenUtils;

/**
 * Tints the area behind a translucent status bar: a view of the status bar's height laid over
 * the top of the window's decor, colored as asked.
 */
public class StatusBarTintManager {

    private final Activity activity;
    private View statusBarTintView;

    public StatusBarTintManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Adds the tint view to the decor on the first enable; afterwards only shows or hides it.
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        if (enabled && statusBarTintView == null) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            statusBarTintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(activity));
            params.gravity = Gravity.TOP;
            decor.addView(statusBarTintView, params);
        }
        if (statusBarTintView != null) {
            statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Colors the tint view with the color resource. Does nothing before the tint is enabled.
     */
    public void setStatusBarTintResource(int colorRes) {
        if (statusBarTintView != null) {
            statusBarTintView.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
        }
    }
}
