package br.anime.tv.animetv.animes.online.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame BaseActivity puts at the root of the decor; it holds the screen's android.R.id.content.
 */
public class ContentRootView extends FrameLayout {

    public ContentRootView(Context context) {
        super(context);
    }
}
