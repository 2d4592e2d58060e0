package br.anime.tv.animetv.animes.online.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ViewFactoryHelper {

    /**
     * Hook for views created through BaseActivity.onCreateView. The view is returned unchanged;
     * a null view lets the inflater create it as usual.
     */
    public static View createView(View view, String name, Context context, AttributeSet attrs) {
        return view;
    }
}
