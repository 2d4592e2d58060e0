/*
 * Supplies the pull-to-refresh scroll view for the home screen, reusing all base class behavior
 * and only overriding createHomeContentView to return the inflated home content layout.
 */
package br.anime.tv.animetv.animes.online.module.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.view.pulltorefresh.PullToRefreshScrollView;

public class HomePtrScrollView extends PullToRefreshScrollView {
	public HomePtrScrollView(Context context) {
		super(context);
	}

	/**
	 * Each of the three constructors passes its arguments straight to the base class.
	 */
	public HomePtrScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomePtrScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override protected View createHomeContentView() {
		// Passing null as the parent returns the layout unattached.
		return View.inflate(getContext(), R.layout.layout_home_content, null);
	}
}
