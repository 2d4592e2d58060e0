package br.anime.tv.animetv.animes.online.app;

import android.content.Context;

import br.anime.tv.animetv.animes.online.dao.DatabaseHelper;

import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * Shares one ORMLite helper between the repositories. Each openDatabase is matched by one
 * closeDatabase; the helper is released when the last user closes, so a close with nothing
 * open (as on exit) only makes sure it is released.
 */
public class DatabaseManager {
    private static DatabaseManager instance;
    private final Context context;
    private DatabaseHelper helper;
    private int openCount;

    private DatabaseManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        // A new application (as a test host makes for each run) gets its own manager.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    public synchronized void openDatabase() {
        if (helper == null) {
            helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        openCount++;
    }

    public synchronized void closeDatabase() {
        if (openCount > 0) {
            openCount--;
        }
        if (openCount == 0 && helper != null) {
            OpenHelperManager.releaseHelper();
            helper = null;
        }
    }

    public synchronized DatabaseHelper getHelper() {
        return helper;
    }
}
