/*
 * Base class for the app's screens that records each instance in the shared static activityStack.
 * Entries are added in onCreate and removed in finish, in onPause while finishing, and in
 * onDestroy, so the static helpers can finish or look up screens from the newest entry down. It
 * also rebuilds the window's view tree around a ContentRootView, colors the status bar from
 * titleBarColorRes, wires an optional back view to goBack, and keeps one loading dialog reference.
 * Work can be deferred with runWhenResumed or addOnAttachedListener and runs later from onResume
 * or onAttachedToWindow. The created flag is cleared in onStop when the application reports going
 * to the background, so the next onResume logs a hot-launch analytics event.
 */
package br.anime.tv.animetv.animes.online.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.app.Analytics;
import br.anime.tv.animetv.animes.online.app.MyApplication;
import br.anime.tv.animetv.animes.online.app.StatusBarHelper;
import br.anime.tv.animetv.animes.online.app.StatusBarTintManager;
import br.anime.tv.animetv.animes.online.module.main.MainActivity;
import br.anime.tv.animetv.animes.online.utils.ActivityUtils;
import br.anime.tv.animetv.animes.online.utils.LoadingDialogFactory;
import br.anime.tv.animetv.animes.online.utils.ScreenUtils;
import br.anime.tv.animetv.animes.online.utils.ViewFactoryHelper;
import br.anime.tv.animetv.animes.online.view.ContentRootView;

import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("NewApi")
public abstract class BaseActivity extends AppCompatActivity {
    public static final String STATUS_SUCCESS = "SUCCESS";// 成功
    public static final String STATUS_ERROR = "ERROR";// 出错
    public static final String STATUS_FAIL = "FAIL";// 失败

    public static final int RESULT_CODE = 556677;

    //保存所有开启的actviity
    public static LinkedList<Activity> activityStack = new LinkedList<Activity>();
    private String logTag = "BaseActivity";
    /**
     * True between onResume and onPause; decides whether runWhenResumed runs a task at once or
     * queues it.
     */
    private boolean resumed;
    /**
     * Set in onAttachedToWindow and never reset here, so listeners added after attachment run
     * immediately.
     */
    private boolean attachedToWindow;
    // 默认title bar color
    int titleBarColorRes = R.color.app_title_bar_color;
    /**
     * Holds only the most recent dialog built by showLoading; dismissLoading and isLoadingShowing
     * act on this one.
     */
    protected Dialog loadingDialog = null;
    public boolean created = false;
    private boolean initialized = false;
    /**
     * Filled by runWhenResumed while not resumed; onResume runs and removes at most one per
     * resume, so three queued tasks take three resumes to drain.
     */
    private List<Runnable> pendingRunnables = new ArrayList<>();
    private List<OnAttachedToWindowListener> attachListeners = new ArrayList<>();

    /**
     * Shortcut for setLayoutResWithRootView with fullStatusBar true, which also runs
     * StatusBarHelper.initStatusBar.
     */
    public void setLayoutResWithStatusBar(int layoutResId) {
        setLayoutResWithRootView(layoutResId, true);
    }

    /**
     * Walks from the newest entry to the oldest. A BaseActivity's finish removes it from the list
     * during the walk, which only shifts entries above the current index, so the countdown still
     * reaches every lower one. The final clear drops any entries whose finish did not remove them.
     */
    public static void finishAll() {
        for (int i = activityStack.size(); i > 0; i--) {
            activityStack.get(i - 1).finish();
        }
        activityStack.clear();
    }

    /**
     * Scans newest to oldest and stops at the first MainActivity, so only screens above it can be
     * finished. Names are compared with getClass().getName(), the fully qualified name, not the
     * simple name; a null array finishes nothing.
     */
    public static void finishByClassName(String... classNames) {
        for (int i = activityStack.size(); i > 0; i--) {
            Activity activity = activityStack.get(i - 1);
            if (activity instanceof MainActivity) {
                break;
            }
            if(classNames != null)
                for (String className : classNames) {
                    if (activity.getClass().getName().equals(className)) {
                        activity.finish();
                    }
                }
        }

    }

    /**
     * Finishes every screen above the newest MainActivity and returns true when one is found; with
     * no MainActivity in the stack every entry is finished and false is returned.
     */
    public static boolean finishUntilMainActivity() {
        for (int i = activityStack.size(); i > 0; i--) {
            Activity activity = activityStack.get(i - 1);
            if (activity instanceof MainActivity) {
                return true;
            } else {
                //其他该finish的全finish了
                activity.finish();
            }
        }
        return false;
    }

    /**
     * Returns the newest MainActivity in the stack, or null when there is none.
     */
    public static MainActivity getMainActivity() {
        MainActivity mainActivity = null;
        for (int i = activityStack.size(); i > 0; i--) {
            Activity activity = activityStack.get(i - 1);
            if (activity instanceof MainActivity) {
                mainActivity = (MainActivity) activity;
                break;
            }
        }
        return mainActivity;
    }

    /**
     * Returns the most recently added entry without checking whether it is finishing or destroyed;
     * getCurrentActivity filters with ActivityUtils.isActivityValid instead.
     */
    public static Activity getLastActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.getLast();
    }

    /**
     * Returns the newest entry that ActivityUtils.isActivityValid accepts, skipping rejected ones
     * from the top; null when the stack is empty or no entry passes.
     */
    public static Activity getCurrentActivity() {
        Activity current = null;
        if (activityStack.isEmpty()) {
            return null;
        }

        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (ActivityUtils.isActivityValid(activity)) {
                current = activity;
                break;
            }
        }
        return current;
    }

    /**
     * Applies the translucent status flag and a tint only when isSystemBarEnabled and the
     * fitsSystemWindows boolean resource are both true. Exceptions and Errors are caught and
     * printed, so a failure here does not stop screen setup.
     */
    public void setupSystemBars() {
        try {
            if (!isSystemBarEnabled()) {
                return;
            }
            boolean fitsSystemWindows = getResources().getBoolean(R.bool.fitsSystemWindows);
            if (!fitsSystemWindows) {
                return;
            }
            setTranslucentStatus(true);
            applySystemBarTint();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    /**
     * Inflates the layout normally, then detaches the content frame, empties the decor view and
     * its first child, and re-adds the content frame inside a new ContentRootView that fits system
     * windows and does not clip to padding.
     */
    public void setLayoutResWithRootView(int layoutResId, boolean fullStatusBar) {
        super.setContentView(layoutResId);
        ViewGroup androidContent = findViewById(android.R.id.content);
        ((ViewGroup) androidContent.getParent()).removeAllViews();
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        ViewGroup mChildDecorView = (ViewGroup) decor.getChildAt(0);
        // Captured before the views are removed, so the new root takes the same layout params as
        // the decor child it replaces.
        ViewGroup.LayoutParams lp = mChildDecorView.getLayoutParams();
        //清除在decor中的其他view
        decor.removeAllViews();
        mChildDecorView.removeAllViews();
        ViewGroup contentRoot = new ContentRootView(this);
        contentRoot.setFitsSystemWindows(true);
        contentRoot.setClipToPadding(false);
        contentRoot.addView(androidContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        decor.addView(contentRoot, lp);
        // Any view placed in the decor after the root sits at index 1 or later and is hidden on
        // each layout change of the root.
        contentRoot.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                hideChildrenOfDecorView(decor, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
        if (fullStatusBar) {
            StatusBarHelper.initStatusBar(this);
        }
        applyStatusBarPadding();

        //注意绑定时机
        bindGoBackView();
    }

    /**
     * Same rebuild as setLayoutResWithRootView but from a View. Here the content frame's parent is
     * emptied and its params reused, and fullStatusBar triggers applyStatusBarStyle rather than
     * StatusBarHelper.initStatusBar.
     */
    public void setLayoutViewWithRootView(View contentView, boolean fullStatusBar) {
        super.setContentView(contentView);
        ViewGroup androidContent = findViewById(android.R.id.content);
        ViewGroup content = (ViewGroup) androidContent.getParent();
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        decor.removeAllViews();
        content.removeAllViews();

        ViewGroup contentRoot = new ContentRootView(this);
        contentRoot.setFitsSystemWindows(true);
        contentRoot.setClipToPadding(false);
        contentRoot.addView(androidContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        decor.addView(contentRoot, lp);
        contentRoot.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                hideChildrenOfDecorView(decor, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
        if (fullStatusBar) {
            applyStatusBarStyle();
        }
        applyStatusBarPadding();

        //注意绑定时机
        bindGoBackView();
    }

    /**
     * Keeps decor index 0, the ContentRootView added by the layout methods, and sets every later
     * decor child to GONE.
     */
    private static void hideChildrenOfDecorView(final ViewGroup decor, View v, int left, int top, int right, int bottom,
                                                int oldLeft, int oldTop, int oldRight, int oldBottom) {
        for (int i = 1; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            child.setVisibility(View.GONE);
        }
    }

    /**
     * When the layout has a backLayout view and translucent status is supported, its top padding
     * becomes the status bar height and its height becomes that height plus margin_48dp. For
     * example, a 24px status bar and a 48dp value resolving to 144px give a 168px bar with 24px
     * top padding; left, right and bottom padding are kept.
     */
    private void applyStatusBarPadding() {
        try {
            View goBackLayout = findViewById(R.id.backLayout);
            if (goBackLayout != null) {
                int height = ScreenUtils.getStatusBarHeight(this);
                if (ScreenUtils.supportsTranslucentStatus(this)) {
                    goBackLayout.setPadding(goBackLayout.getPaddingLeft(), height, goBackLayout.getPaddingRight(), goBackLayout.getPaddingBottom());
                    ViewGroup.LayoutParams params = goBackLayout.getLayoutParams();
                    params.height = height + getResources().getDimensionPixelOffset(R.dimen.margin_48dp);
                    goBackLayout.setLayoutParams(params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取标题栏颜色res
     *
     * @return
     */
    public int getTitleBarColorRes() {
        return titleBarColorRes;
    }

    /**
     * 子类如果要修改状态栏颜色可以调用此方法,如果不调用就使用默认颜色
     *
     * @param colorId
     */
    public void setTitleBarColorRes(int colorId) {
        // Only status bar styling applied after this call uses the new value, since each
        // setContentView variant reads it when it runs.
        titleBarColorRes = colorId;
    }

    /**
     * showDialog LoadingDialog
     *
     * @return
     */
    public Dialog createLoadingDialog(String message) {
        // Overridable factory used by showLoading; message may be null, as showDefaultLoading
        // passes.
        return LoadingDialogFactory.create(this, message);
    }

    /**
     * Returns early while finishing or while the current dialog is showing, so repeated calls do
     * not stack dialogs. Otherwise a new dialog replaces the reference and is shown; exceptions
     * from creating or showing it are caught and printed.
     */
    public void showLoading(String message) {
        try {
            if (isFinishing())
                return;
            if (isLoadingShowing())
                return;
            loadingDialog = createLoadingDialog(message);
            if (!isFinishing() && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void showDefaultLoading() {
        showLoading(null);
    }

    public void showToastResource(int stringId) {
        showToastMessage(getResources().getString(stringId));
    }

    @SuppressLint("ShowToast")
    public void showToastMessage(final String text) {
        showToastWithDuration(text, false);
    }

    public void showToastWithDuration(String text, boolean longToast) {
        // longToast true selects LENGTH_LONG, false selects LENGTH_SHORT.
        Toast.makeText(this, text, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * Skipped once the activity is finishing or destroyed. The reference is kept after dismissing,
     * so isLoadingShowing turns false through isShowing rather than through null.
     */
    public void dismissLoading() {
        if (!isFinishing() && !isDestroyed()) {
            Dialog dialog = loadingDialog;
            if (dialog != null && dialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * The class is resolved against the given context, but the launch goes through this activity's
     * startActivity override.
     */
    public void openActivity(Context context, Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        callStartActivity(this, intent);
    }

    @Override
    public void startActivity(Intent intent) {
        // Null intents are dropped; others reach the framework startActivity through
        // callSuperStartActivity.
        if (intent == null) {
            return;
        }
        callSuperStartActivity(this,intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    public boolean isAttachedToWindow() {
        return attachedToWindow;
    }

    /**
     * Runs the listener at once if onAttachedToWindow already ran; otherwise queues it to be run
     * and cleared there.
     */
    public void addOnAttachedListener(OnAttachedToWindowListener listener) {
        if (attachedToWindow) {
            listener.onAttachedToWindow();
        } else {
            attachListeners.add(listener);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public void applyStatusBarStyle() {
        StatusBarHelper.setStatusBarColor(this, getTitleBarColorRes());
        StatusBarHelper.refreshStatusBarMode(this);
    }

    public void applySystemBarTint() {
        // Creates a new tint manager on each call and enables status bar tint with the current
        // titleBarColorRes.
        StatusBarTintManager tintManager = new StatusBarTintManager(this);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(getTitleBarColorRes());
    }

    public void setStatusBarColor(int color) {
        // Drawing system bar backgrounds must be on and translucent status off for
        // Window.setStatusBarColor to apply. The argument is a color value, not a resource id.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Passes each view the framework inflates through ViewFactoryHelper, which returns the
        // view to use.
        View view = super.onCreateView(name, context, attrs);
        return ViewFactoryHelper.createView(view, name, context, attrs);
    }

    @Override
    public void finish() {
        // Removing here, before super.finish, makes the static lookups stop returning this screen
        // at once rather than only at onDestroy.
        activityStack.remove(this);
        super.finish();
    }

    protected void bindGoBackView() {
        // Looks up gobackView in the current content, so it must run after a content view is set;
        // screens without that id get no click handler.
        final View goBackView = findViewById(R.id.gobackView);
        if (goBackView != null) {
            goBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
    }

    protected void goBack() {
        // Default action for the back view; subclasses can override it without changing
        // exitActivity.
        exitActivity();
    }

    public void exitActivity() {
        finish();
    }

    public void setImmersiveMode() {
        // Hides the navigation and status bars; the sticky flag lets them reappear on a swipe and
        // hide again afterwards.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Runs the task immediately while resumed; otherwise queues it for onResume, which runs one
     * queued task per resume.
     */
    public void runWhenResumed(Runnable runnable) {
        if (resumed) {
            runnable.run();
        } else {
            pendingRunnables.add(runnable);
        }
    }

    public boolean isSystemBarEnabled() {
        // Overridable switch checked first by setupSystemBars.
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Notifies every queued listener, clears the queue, then sets the flag so later
        // registrations run immediately instead of queuing.
        for (OnAttachedToWindowListener listener : attachListeners) {
            listener.onAttachedToWindow();
        }
        attachListeners.clear();
        attachedToWindow = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Added before super.onCreate, so the entry already exists during the rest of creation.
        // The keep-screen-on flag applies while this window is visible.
        activityStack.add(this);
        super.onCreate(savedInstanceState);
        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        created = true;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Plain path without the decor rebuild: sets the status bar color from titleBarColorRes,
        // runs StatusBarHelper.initStatusBar and binds the back view.
        super.setContentView(layoutResID);
        setStatusBarColor(getResources().getColor(getTitleBarColorRes()));
        StatusBarHelper.initStatusBar(this);
        bindGoBackView();
    }

    public void setLayoutViewWithStatusBar(View view) {
        setLayoutViewWithRootView(view, true);
    }

    @Override
    public void setContentView(View view) {
        // Unlike the resource variant, this follows the color with applyStatusBarStyle instead of
        // initStatusBar.
        super.setContentView(view);
        setStatusBarColor(getResources().getColor(getTitleBarColorRes()));
        applyStatusBarStyle();
        bindGoBackView();
    }

    @Override
    public void onDestroy() {
        // Covers screens destroyed without finish being called; removing an entry already taken
        // out leaves the list unchanged.
        activityStack.remove(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to exitActivity, so subclasses control what back
        // does; other keys get default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitActivity();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Set back after the resume that logged a hotlaunch; onStop clears it again if the app
        // now goes to the background.
        created = true;
        // A finishing screen leaves the stack here, before onDestroy.
        if(isFinishing()) {
            activityStack.remove(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        // only the first pending runnable is run per resume
        Iterator<Runnable> iterator = pendingRunnables.iterator();
        if (iterator.hasNext()) {
            Runnable runnable = iterator.next();
            runnable.run();
            iterator.remove();
        }

        // created is false only after onStop saw the app going to the background, so this logs
        // launch_source with the value hotlaunch on the return to the foreground.
        if (!created) {
            HashMap<String, String> params = new HashMap<>();
            params.put("source", "hotlaunch");
            Analytics.logEvent("launch_source", params);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only when the application reports that this stop sends the app to the background is
        // created cleared, which arms the hot-launch event.
        if (MyApplication.getInstance().isGoingToBackground(this)) {
            created = false;
        }
    }

    public interface OnAttachedToWindowListener {
        void onAttachedToWindow();
    }

    /**
     * Logs a debug marker and drops null intents. The activity must be a BaseActivity or the cast
     * fails; the cast is needed to reach the private framework call.
     */
    public static void callSuperStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        ((BaseActivity) activity).superStartActivity(intent);
    }

    public static void callStartActivity(BaseActivity baseActivity, Intent intent) {
        // Logs a debug marker and routes non-null intents through the given activity's
        // startActivity override.
        Logger.d("SafeDK-Special|SafeDK: Call> Lbr/anime/tv/animetv/animes/online/base/BaseActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        baseActivity.startActivity(intent);
    }

    private void superStartActivity(Intent intent) {
        // Bypasses the override to reach the framework startActivity; only callSuperStartActivity
        // calls it.
        super.startActivity(intent);
    }

}
