package br.anime.tv.animetv.animes.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A loading indicator: a spinning progress bar centered in the frame. Callers show and hide it
 * with setVisibility (e.g. the player's buffering prompt).
 */
public class AppLoadingLayoutLive extends FrameLayout {

    public AppLoadingLayoutLive(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
