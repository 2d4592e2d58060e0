/*
 * Splash screen that starts the app's shared services, requests the anime list and opens the main
 * screen after a fixed delay. onCreate sets up remote config, the ad managers (unless ads are
 * removed) and the database. It then registers an observer on the list view model before asking
 * the model to load. A result that has animes is cached and written to the database on a
 * background executor, and a DataLoadedEvent is posted once both animes and episodes are saved.
 * Navigation does not wait for loading: a message posted for three seconds later starts
 * MainActivity, guarded by the navigated flag.
 */
package br.anime.tv.animetv.animes.online.module.load;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.app.AppCache;
import br.anime.tv.animetv.animes.online.app.App;
import br.anime.tv.animetv.animes.online.app.Analytics;
import br.anime.tv.animetv.animes.online.app.MyApplication;
import br.anime.tv.animetv.animes.online.base.BaseActivity;
import br.anime.tv.animetv.animes.online.dao.AnimeRepository;
import br.anime.tv.animetv.animes.online.dao.DatabaseHelper;
import br.anime.tv.animetv.animes.online.dao.EpisodeRepository;
import br.anime.tv.animetv.animes.online.entity.TempObject;
import br.anime.tv.animetv.animes.online.module.ad.BannerAdManager;
import br.anime.tv.animetv.animes.online.module.ad.NotifyingInterstitialAdManager;
import br.anime.tv.animetv.animes.online.module.ad.RewardedAdManager;
import br.anime.tv.animetv.animes.online.module.firebase.AppFirebaseMessagingService;
import br.anime.tv.animetv.animes.online.module.firebase.RemoteConfigManager;
import br.anime.tv.animetv.animes.online.module.main.MainActivity;
import br.anime.tv.animetv.animes.online.module.main.vm.AnimeListViewModel;
import br.anime.tv.animetv.animes.online.net.HttpResult;

import com.safedk.android.utils.Logger;

import events.DataLoadedEvent;
import de.greenrobot.event.EventBus;
import common.AppLog;
import common.Prefs;

import java.util.HashMap;

public class LoadActivity extends BaseActivity {
    String tag = LoadActivity.class.getSimpleName();

    AnimeRepository animeDao = new AnimeRepository();
    EpisodeRepository episodeDao = new EpisodeRepository();

    HttpResult<TempObject> response;
    AnimeListViewModel animeListViewModel;
    public static final int MSG_NAVIGATE = 0;

    /**
     * Set when the first MSG_NAVIGATE is handled; later messages with that code are ignored, so
     * this instance starts MainActivity at most once.
     */
    boolean navigated = false;

    private void observeRecentAnimes() {
        // The observer is tied to this activity's lifecycle, so results are delivered only while
        // the activity is at least started.
        animeListViewModel = ViewModelProviders.of(this).get(AnimeListViewModel.class);
        animeListViewModel.getAnimeListLiveData().observe(this, new Observer<HttpResult<TempObject>>() {
            @Override
            public void onChanged(HttpResult<TempObject> homeRecentObjHttpResponse) {
                // A result whose animes list is null is ignored entirely: nothing is cached,
                // stored or posted.
                if (homeRecentObjHttpResponse.getAnimes() != null) {
                    response = homeRecentObjHttpResponse;
                    AppCache.getInstance().setResponse(response);
                    // The database write runs off the main thread on the App executor.
                    // saveAnimeList reads the response field, not the callback parameter, so it
                    // uses whichever result was stored last.
                    App.getInstance().execute(() -> saveAnimeList());
                }
            }

            private void saveAnimeList() {
                AppLog.d(tag, "Size=====" + response.getAnimes());

                // Episodes are saved only when saveAnimes reports exactly as many rows as the list
                // holds. For example, 20 animes returning 20 goes on; a return of 19 stops here,
                // so no episodes are written and no DataLoadedEvent is posted.
                int counts = animeDao.saveAnimes(response.getAnimes());
                if (counts == response.getAnimes().size()) {
                    int count = episodeDao.saveEpisodes(response.getEpisodes());
                    AppLog.d(tag, "count===" + count);
                    // Posted from the executor thread, after both lists have been written.
                    EventBus.getDefault().post(new DataLoadedEvent());
                }
            }
        });
    }

    // Opens the main screen once, after the delayed message arrives
    Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only MSG_NAVIGATE is acted on; any other code gets just the base handling.
            if (msg.what == MSG_NAVIGATE) {
                if (!navigated) {
                    AppLog.d(tag, "handler====" + System.currentTimeMillis());
                    navigated = true;
                    Intent intent = new Intent(LoadActivity.this, MainActivity.class);
                    startActivityFromBase(LoadActivity.this, intent);
                }
            }
        }
    };

    // Starts the activity unless the intent is null
    public static void startActivityFromBase(BaseActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lbr/anime/tv/animetv/animes/online/base/BaseActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    private void createNotificationChannel() {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The package name serves as both the channel id and its visible name, with default
            // importance. Creating a channel whose id already exists does not add a second one.
            NotificationChannel channel = new NotificationChannel(getPackageName(), getPackageName(), NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
        // The messaging token is requested after the channel exists, on the same background
        // thread.
        AppFirebaseMessagingService.getToken();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.d(tag, String.valueOf(System.currentTimeMillis()));

        // Called only to create the remote config instance early; the returned value is discarded.
        RemoteConfigManager.getInstance();

        // When ads are removed, none of the three ad managers is created here.
        if(!MyApplication.getInstance().isRemoveAds()){
            NotifyingInterstitialAdManager.getInstance(this);
            BannerAdManager.getInstance(this);
            RewardedAdManager.getInstance(this);
        }

        // The database is initialised before the observer is registered and the load starts, ahead
        // of any result being saved.
        DatabaseHelper.init(this);

        setLayoutResWithStatusBar(R.layout.activity_app_loading);
        // This must come before the next line, because it is what assigns animeListViewModel.
        observeRecentAnimes();
        animeListViewModel.loadAnimeList();

        // Fires after 3000 ms whether or not the anime list has loaded by then.
        handler.sendEmptyMessageDelayed(MSG_NAVIGATE, 3000);

        HashMap<String, String> params = new HashMap<>();
        params.put("source", "icon");
        Analytics.logEvent("launch_source", params);

        // The IS_install flag limits the installReferrer event to the first launch that reaches
        // this point. Once the flag is stored, later starts skip the block.
        if(!Prefs.getBoolean(this, "IS_install")) {
            HashMap<String, String> params_install = new HashMap<>();
            params_install.put("installReferrer", "install_referrer");
            Analytics.logEvent("installReferrer", params_install);

            Prefs.putBoolean(this, "IS_install", true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, and off the main thread; both channel creation
        // and the token request happen inside.
        App.getInstance().execute(() -> createNotificationChannel());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A splash left before the timer fires opens nothing and is not kept until then.
        handler.removeMessages(MSG_NAVIGATE);
    }
}
