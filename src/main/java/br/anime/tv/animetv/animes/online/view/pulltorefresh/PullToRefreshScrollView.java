package br.anime.tv.animetv.animes.online.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Pull to refresh around a ScrollView. Its content is the view createHomeContentView returns,
 * built while the constructor runs, so it can be looked up right after inflation.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context);
        View content = createHomeContentView();
        if (content != null) {
            scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return scrollView;
    }

    /**
     * The content placed in the ScrollView; none here. Called from the constructor, so an override
     * must not rely on its own fields.
     */
    protected View createHomeContentView() {
        return null;
    }
}
