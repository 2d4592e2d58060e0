package br.anime.tv.animetv.animes.online.view.pulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.anime.tv.animetv.animes.online.utils.DateUtils;

/**
 * A vertical layout of a header label, the refreshable view and a footer label.
 *
 * A touch drag down past the threshold while the refreshable view is at its top starts a pull-down
 * refresh (when pull refresh is enabled); a drag up past it while the view is at its bottom starts
 * a pull-up load (when pull load is enabled). The listener is called once per start, and the
 * state lasts until onPullDownRefreshComplete / onPullUpRefreshComplete. No pull starts while a
 * refresh is running, and no pull-up while a load is.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpLoad(PullToRefreshBase<V> refreshView);
    }

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    /** Drag distance, in dp, that a pull must pass to start. */
    private static final int PULL_THRESHOLD_DP = 60;

    private T refreshableView;
    private TextView headerView;
    private TextView footerView;
    private OnRefreshListener<T> refreshListener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private CharSequence lastUpdatedLabel;
    private String headerText = "";
    private int state = STATE_NONE;
    private int pullDirection = PULL_NONE;
    private float downY;
    private int touchSlop;
    private int pullThreshold;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = (int) (PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);

        headerView = createLabelView(context);
        footerView = createLabelView(context);
        refreshableView = createRefreshableView(context, attrs);

        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView createLabelView(Context context) {
        TextView label = new TextView(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(GONE);
        return label;
    }

    /**
     * The view that scrolls the content; created once, in the constructor.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    /**
     * The time shown under the header text, e.g. the time of the last load.
     */
    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedLabel = label;
        if (headerView.getVisibility() == VISIBLE) {
            updateHeader(headerText);
        }
    }

    /**
     * Sets the label to the current time.
     */
    public void setLastUpdatedLabel() {
        setLastUpdatedLabel(DateUtils.formatTime(getContext(), System.currentTimeMillis()));
    }

    /**
     * With true, enters the pull-down refreshing state at once and calls the listener's
     * onPullDownRefresh after delayMillis (unless the refresh was completed meanwhile). Ignored
     * while a refresh or load is running. With false, completes the pull-down refresh.
     */
    public void setRefreshing(boolean refreshing, long delayMillis) {
        if (!refreshing) {
            onPullDownRefreshComplete();
            return;
        }
        if (state != STATE_NONE) {
            return;
        }
        state = STATE_REFRESHING;
        updateHeader("Refreshing...");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_REFRESHING && refreshListener != null) {
                    refreshListener.onPullDownRefresh(PullToRefreshBase.this);
                }
            }
        }, delayMillis);
    }

    /**
     * Ends the pull-down refreshing state and hides the header.
     */
    public void onPullDownRefreshComplete() {
        if (state == STATE_REFRESHING) {
            state = STATE_NONE;
        }
        if (pullDirection != PULL_DOWN) {
            headerView.setVisibility(GONE);
        }
    }

    /**
     * Ends the pull-up loading state and hides the footer.
     */
    public void onPullUpRefreshComplete() {
        if (state == STATE_LOADING) {
            state = STATE_NONE;
        }
        if (pullDirection != PULL_UP) {
            footerView.setVisibility(GONE);
        }
    }

    public void finishRefresh() {
        onPullDownRefreshComplete();
    }

    public void finishLoadMore() {
        onPullUpRefreshComplete();
    }

    private boolean isReadyForPullDown() {
        return !refreshableView.canScrollVertically(-1);
    }

    private boolean isReadyForPullUp() {
        return !refreshableView.canScrollVertically(1);
    }

    /**
     * Picks the pull direction once the drag passes the touch slop, if that pull is allowed.
     */
    private void detectPull(float deltaY) {
        if (pullDirection != PULL_NONE || state == STATE_REFRESHING || Math.abs(deltaY) <= touchSlop) {
            return;
        }
        // A pull-down may start while a pull-up load is still pending; a pull-up waits until
        // nothing is running.
        if (deltaY > 0 && pullRefreshEnabled && isReadyForPullDown()) {
            pullDirection = PULL_DOWN;
        } else if (deltaY < 0 && state == STATE_NONE && pullLoadEnabled && isReadyForPullUp()) {
            pullDirection = PULL_UP;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullDirection = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                detectPull(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pullDirection = PULL_NONE;
                break;
        }
        return pullDirection != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float deltaY = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch; keep the gesture if a pull can start.
                downY = ev.getY();
                pullDirection = PULL_NONE;
                return state != STATE_REFRESHING && (pullRefreshEnabled || pullLoadEnabled);
            case MotionEvent.ACTION_MOVE:
                detectPull(deltaY);
                if (pullDirection == PULL_DOWN) {
                    updateHeader(deltaY >= pullThreshold ? "Release to refresh" : "Pull down to refresh");
                    return true;
                } else if (pullDirection == PULL_UP) {
                    updateFooter(-deltaY >= pullThreshold ? "Release to load more" : "Pull up to load more");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pullDirection == PULL_DOWN) {
                    pullDirection = PULL_NONE;
                    if (deltaY >= pullThreshold) {
                        startPullDownRefresh();
                    } else {
                        headerView.setVisibility(GONE);
                    }
                    return true;
                } else if (pullDirection == PULL_UP) {
                    pullDirection = PULL_NONE;
                    if (-deltaY >= pullThreshold) {
                        startPullUpLoad();
                    } else {
                        footerView.setVisibility(GONE);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (pullDirection == PULL_DOWN) {
                    headerView.setVisibility(GONE);
                } else if (pullDirection == PULL_UP) {
                    footerView.setVisibility(GONE);
                }
                pullDirection = PULL_NONE;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startPullDownRefresh() {
        state = STATE_REFRESHING;
        updateHeader("Refreshing...");
        if (refreshListener != null) {
            refreshListener.onPullDownRefresh(this);
        }
    }

    private void startPullUpLoad() {
        state = STATE_LOADING;
        updateFooter("Loading...");
        if (refreshListener != null) {
            refreshListener.onPullUpLoad(this);
        }
    }

    private void updateHeader(String text) {
        headerText = text;
        if (lastUpdatedLabel != null && lastUpdatedLabel.length() > 0) {
            headerView.setText(text + "\n" + lastUpdatedLabel);
        } else {
            headerView.setText(text);
        }
        headerView.setVisibility(VISIBLE);
    }

    private void updateFooter(String text) {
        footerView.setText(text);
        footerView.setVisibility(VISIBLE);
    }
}
