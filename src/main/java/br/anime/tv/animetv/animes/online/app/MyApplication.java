package br.anime.tv.animetv.animes.online.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import br.anime.tv.animetv.animes.online.base.BaseActivity;
import br.anime.tv.animetv.animes.online.module.firebase.NotificationHelper;
import br.anime.tv.animetv.animes.online.module.firebase.entity.PushMessage;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * The application: holds the app context, the video cache and the handler that turns a parsed
 * push into a notification.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private static Handler pushHandler;

    /** ExoPlayer's cache for played media, 100 MB at most. */
    public SimpleCache cache;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        pushHandler = new Handler(Looper.getMainLooper(), msg -> {
            NotificationHelper.handleBackgroundPush(this, (PushMessage) msg.obj);
            return true;
        });
        cache = new SimpleCache(new File(getCacheDir(), "media"),
                new LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024), new StandaloneDatabaseProvider(this));
    }

    public Context getContext() {
        return getApplicationContext();
    }

    /** No purchase flow exists, so ads are never removed. */
    public boolean isRemoveAds() {
        return false;
    }

    /**
     * True when the activity being stopped is the only one the stack still shows as open, i.e. the
     * app is leaving the foreground rather than moving between its own screens.
     */
    public boolean isGoingToBackground(Activity activity) {
        Activity last = BaseActivity.getLastActivity();
        return !activity.isFinishing() && (last == null || last == activity);
    }

    /** Hands a parsed push to the main thread, where it becomes a notification. */
    public static void sendMessage(Message msg) {
        pushHandler.sendMessage(msg);
    }
}
