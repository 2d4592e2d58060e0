/*
 * Runs the main screen: a toolbar with a drawer toggle, a left menu whose clicks reach onClick and
 * are handed to MenuNavigator, and a right content layout that is laid out beside the menu while
 * the drawer slides. onCreate registers with EventBus and onDestroy unregisters. Genre events jump
 * to the search menu, and ad load and close events feed the interstitial logic. onResume shows
 * interstitials, gated by the remote config flag, homeAdShown and adOpenPending, then checks for
 * updates. The back key closes an open drawer; otherwise it opens an exit dialog whose
 * confirmation closes the database and finishes all activities.
 */
package br.anime.tv.animetv.animes.online.module.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.app.Analytics;
import br.anime.tv.animetv.animes.online.app.DatabaseManager;
import br.anime.tv.animetv.animes.online.base.BaseActivity;
import br.anime.tv.animetv.animes.online.config.DeviceInfo;
import br.anime.tv.animetv.animes.online.module.ad.InterstitialAdManager;
import br.anime.tv.animetv.animes.online.module.ad.NotifyingInterstitialAdManager;
import br.anime.tv.animetv.animes.online.module.firebase.RemoteConfigManager;
import br.anime.tv.animetv.animes.online.module.main.dialog.AppDialogs;
import br.anime.tv.animetv.animes.online.module.main.util.MenuNavigator;
import br.anime.tv.animetv.animes.online.module.main.util.UpdateChecker;

import events.AdLoadedEvent;
import events.AdClosedEvent;
import events.BackPressedEvent;
import events.GenresEvent;
import common.AppLog;
import common.Prefs;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    String tag = MainActivity.class.getSimpleName();
    DrawerLayout drawerLayout;
    AppBarLayout appBarLayout;
    Toolbar toolbar;
    TextView titleView;
    View searchInputView;
    /**
     * 获取左面菜单
     */
    private LinearLayout leftMenuLayout;
    private CoordinatorLayout rightLayout;
    /**
     * Set true on any drawer slide and false only in onDrawerClosed; while true, touches on the
     * right layout are forwarded to the left menu.
     */
    private boolean drawerOpen = false;
    MenuNavigator menuNavigator;
    TextView versionView;

    /**
     * Supplies the home interstitial that onResume and the AdLoadedEvent handler show.
     */
    NotifyingInterstitialAdManager interstitialAdManager;
    /**
     * Limits the home interstitial to one showing per activity instance across the first onResume
     * block and the AdLoadedEvent handler; the created-flag branch of onResume shows the ad
     * without checking this flag.
     */
    boolean homeAdShown = false;
    /**
     * Set by AdClosedEvent and cleared only once InterstitialAdManager's ad is actually shown, so
     * a pending show carries over resumes until that ad is ready.
     */
    boolean adOpenPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initViews();

        // Paired with the unregister in onDestroy; events posted before this call are not
        // delivered to this activity.
        EventBus.getDefault().register(this);

        interstitialAdManager = NotifyingInterstitialAdManager.getInstance(this);
        subscribeToUpdates();
    }

    private void subscribeToUpdates() {
        // The flag is written only after a successful subscription, so a failed attempt is retried
        // on the next onCreate; once the flag is stored, the topic is not subscribed again.
        if (!Prefs.getBoolean(this,"firebaseSub")) {
            FirebaseMessaging.getInstance().subscribeToTopic("updates")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                Prefs.putBoolean(MainActivity.this,"firebaseSub", true);
                            }
                        }
                    });
        }
    }

    private void initViews() {
        appBarLayout = findViewById(R.id.appbarlayout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        titleView = findViewById(R.id.title);
        searchInputView = findViewById(R.id.rel_search_input);


        drawerLayout = findViewById(R.id.drawer_layout);
        rightLayout = findViewById(R.id.right_layout);

        // The toggle ties the toolbar's navigation icon to the drawer, and syncState matches the
        // icon to the drawer's current state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        //设置右面的布局的点击时间
        rightLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // leftMenuLayout is assigned further down in initViews, but this listener only
                // runs on a touch, after that assignment. While drawerOpen holds, touches on the
                // content are dispatched to the menu; returning false leaves them to normal
                // handling.
                if (drawerOpen) {
                    return leftMenuLayout.dispatchTouchEvent(event);
                } else {
                    return false;
                }
            }
        });

        //设置菜单弹出关闭监听
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            /**
             * 当抽屉滑动状态改变的时候被调用
             * 状态值是STATE_IDLE（闲置.默认），STATE_DRAGGING（拖拽的），STATE_SETTLING（固定）中之一。
             * 抽屉打开或关闭时触发。
             */
            @Override
            public void onDrawerStateChanged(int arg0) {
            }

            /**
             * 当抽屉被滑动的时候调用此方法，arg1表示 滑动的幅度（0-1）
             */
            @Override
            public void onDrawerSlide(View arg0, float arg1) {
                // Any slide offset, including one while the drawer is closing, marks the drawer
                // open; onDrawerClosed is the only reset.
                drawerOpen = true;
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                // Lays the content out from the menu's right edge, one display width wide, so it
                // moves with the menu; for example, a menu right edge of 600 px on a 1080 px
                // display places it from 600 to 1680.
                rightLayout.layout(leftMenuLayout.getRight(), 0, leftMenuLayout.getRight() + display.getWidth(), ScreenUtils.getScreenHeight());
            }

            @Override
            public void onDrawerOpened(View arg0) {
                // Hides any soft keyboard before the menu is used, and records the open as an
                // analytics event.
                KeyboardUtils.hideSoftInput(MainActivity.this);
                AppLog.debug(tag, "onDrawerOpened");
                Analytics.logEvent("homeMenu_click");
            }

            @Override
            public void onDrawerClosed(View arg0) {
                drawerOpen = false;
            }
        });

        // Must be found before any slide or touch, because both listeners above read it.
        leftMenuLayout = findViewById(R.id.line_left_menu);

        // Receives this activity in both arguments; the title and search views are handed to it
        // before any menu is selected.
        menuNavigator = new MenuNavigator(this, this);
        menuNavigator.setTitleView(titleView);
        menuNavigator.setSearchView(searchInputView);

        versionView = findViewById(R.id.text_version);
        // Shows the version name from DeviceInfo, formatted into the text_version string.
        versionView.setText(getString(R.string.text_version, DeviceInfo.getInstance(this).getVersionName()));
    }

    /**
     * 处理左侧菜单的按钮事件
     */
    @Override
    public void onClick(View v) {

        // Menu items that switch content call selectMenu with the clicked id and then close the
        // drawer; share, favorites and history leave the drawer as it is.
        int id = v.getId();

        if (id == R.id.line_left_menu_home) {
            //第一页
            menuNavigator.selectMenu(v.getId());
            DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
            //收起菜单
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (id == R.id.line_left_menu_search) {
            //搜索
            menuNavigator.selectMenu(v.getId());
            DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
            //收起菜单
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (id == R.id.btn_right_search) {
            // Reuses the left-menu search item through performClick, so the search item's own
            // click listener handles the switch.
            Analytics.logEvent("homeSearch_click");
            //搜索
            findViewById(R.id.line_left_menu_search).performClick();
        } else if (id == R.id.btn_right_discord) {
            Analytics.logEvent("homediscord_click");

            // A view intent for the invite address; the catch below only logs the stack trace and
            // leaves the screen unchanged.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://community.example/invite"));
            // Nothing opens if no installed app can view the link.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.line_left_menu_animes) {
            menuNavigator.selectMenu(v.getId());
            DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (id == R.id.line_left_menu_generos) {
            menuNavigator.selectMenu(v.getId());
            DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (id == R.id.line_left_menu_share) {
            // The chooser title and the shared text start with the same message; the shared text
            // then appends the app's store page address directly, with no space.
            shareText("Todos os animes s\u00e3o 100% gratuitos para assistir!", "Todos os animes s\u00e3o 100% gratuitos para assistir!https://play.google.com/store/apps/details?id=br.anime.tv.animetv.animes.online");
        } else if (id == R.id.line_left_menu_populares) {
            menuNavigator.selectMenu(v.getId());
            DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (id == R.id.line_left_menu_recientes) {
            menuNavigator.selectMenu(v.getId());
            DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (id == R.id.line_left_menu_peliculas) {
            menuNavigator.selectMenu(v.getId());
            DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (id == R.id.line_left_menu_dublado) {
            menuNavigator.selectMenu(v.getId());
            DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (v.getId() == R.id.line_left_menu_favoritos) {
//		favorite
            FavoriteActivity.start(this);
        } else if (v.getId() == R.id.line_left_menu_history) {
            HistoryActivity.start(this);
        }
    }

    /**
     * Sends plain text through ACTION_SEND wrapped in a chooser, so the user picks the target app
     * each time; chooserTitle only titles the chooser and is not shared.
     */
    public void shareText(String chooserTitle, String extraText) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        shareIntent.putExtra(Intent.EXTRA_TEXT, extraText);

        startActivity(Intent.createChooser(shareIntent, chooserTitle));
    }


    /**
     * performClick runs the search item's listener synchronously, so the title written afterwards
     * is the one that remains.
     */
    public void onEventMainThread(GenresEvent event) {
        //doclick
        findViewById(R.id.line_left_menu_search).performClick();
        // The title is set after the click, since the search menu path sets its own "Buscar".
        MenuNavigator.currentTitle = event.title;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from holding and calling this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Define what the drawer state is
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        //if drawer is pulled out
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            //close the drawer
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            //call super to handle other back
            super.onBackPressed();
        }
    }

    /**
     * 捕获按键事件，触发退出提示对话框。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //退出
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // An open drawer takes the back press: onBackPressed closes it, and no dialog shows.
            if (((DrawerLayout) findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START)) {
                onBackPressed();
                return true;
            }
            // handleMessage runs on confirmation: it clears the static UpdateChecker.dialogShown
            // flag, which outlives this activity, closes the shared database, and then finishes
            // all activities.
            AppDialogs.showExitDialog(this, new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    UpdateChecker.dialogShown = false;
                    DatabaseManager.getInstance(MainActivity.this).closeDatabase();
                    finishAll();
                    return true;
                }
            });

            // Posted as soon as the dialog is shown, before any answer; returning true consumes
            // the key, so default back handling does not finish this activity.
            EventBus.getDefault().post(new BackPressedEvent(true));
            return true;
        } else {
            // Other keys, and back key events that are not ACTION_DOWN, get default handling.
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // First showing of the home interstitial for this instance; it needs the ad to be ready
        // and remote config to be enabled. If the ad is not ready yet, the AdLoadedEvent handler
        // can show it later.
        if (!homeAdShown && interstitialAdManager.getInterstitialAd().isReady() && RemoteConfigManager.getInstance().isEnabled()) {
            AppLog.debug(tag, "homeInterstitialAd.getInterstitialAd().showAd()");
            interstitialAdManager.getInterstitialAd().showAd();
            homeAdShown = true;
        }

        // Uses InterstitialAdManager, a separate manager from interstitialAdManager, and shows its
        // ad once per pending close event; the flag stays set until that ad is ready.
        if (adOpenPending && InterstitialAdManager.getInstance(this).getInterstitialAd().isReady() && RemoteConfigManager.getInstance().isEnabled()) {
            InterstitialAdManager.getInstance(this).getInterstitialAd().showAd();
            adOpenPending = false;
        }

        //1.checkversionupdate
        UpdateChecker.check(this, RemoteConfigManager.getInstance().getUpdateInfo());

        AppLog.debug(tag, "onResume" + created);

        // When the inherited created flag is false, the home interstitial shows whenever it is
        // ready and enabled, without reading or setting homeAdShown.
        if (!created) {
            AppLog.debug(tag, "isForeground==" + created);
            if (interstitialAdManager.getInterstitialAd().isReady() && RemoteConfigManager.getInstance().isEnabled()) {
                AppLog.debug(tag, "onResume==show");
                interstitialAdManager.getInterstitialAd().showAd();
            }
        }

        AppLog.debug(tag, "onResume" + created);

        // Debug logging only, of the remote config values used above.
        AppLog.debug(tag, "onResume UpdateVersion" + RemoteConfigManager.getInstance().getUpdateInfo());
        AppLog.debug(tag, "onResume AdOpen" + RemoteConfigManager.getInstance().isEnabled());
        AppLog.debug(tag, "onResume AdOpen" + RemoteConfigManager.getInstance().isRemoteEnabled());
    }

    public void onEventMainThread(AdLoadedEvent event) {
        // Handles an ad that finishes loading after onResume checked it; the homeAdShown test
        // limits this handler and onResume's first block to one showing between them.
        if (!homeAdShown && interstitialAdManager.getInterstitialAd().isReady() && RemoteConfigManager.getInstance().isEnabled()) {
            AppLog.debug(tag, "homeInterstitialAd.getInterstitialAd().showAd()");
            interstitialAdManager.getInterstitialAd().showAd();
            homeAdShown = true;
        }
    }

    public void onEventMainThread(AdClosedEvent event) {
        // Only marks the request; the next onResume does the showing.
        adOpenPending = true;
    }

}
