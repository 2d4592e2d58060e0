/*
 * Opens the app's SQLite file through ORMLite, creates the five entity tables when the file is
 * first created, and hands out one Dao per entity. DatabaseManager keeps a shared instance open
 * for the repositories, while init opens and releases it once at startup.
 */
package br.anime.tv.animetv.animes.online.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.anime.tv.animetv.animes.online.entity.Animes4FavoriteObj;
import br.anime.tv.animetv.animes.online.entity.Episodes4ViewedObj;
import br.anime.tv.animetv.animes.online.entity.animes;
import br.anime.tv.animetv.animes.online.entity.episodes;
import br.anime.tv.animetv.animes.online.entity.players;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's SQLite database: one table per entity (animes, episodes, players, viewed episodes and
 * favorites), named after the entity classes.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "animes.db";
    /**
     * Raising this number would make the helper call onUpgrade, which alters no table.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /** Creates the tables up front, before any screen reads them. */
    public static void init(Context context) {
        // getWritableDatabase forces the file open, which runs onCreate on a fresh install;
        // releaseHelper gives back the reference getHelper took.
        OpenHelperManager.getHelper(context, DatabaseHelper.class).getWritableDatabase();
        OpenHelperManager.releaseHelper();
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists leaves an existing table untouched, so a file that already
            // has some tables only gains the missing ones.
            TableUtils.createTableIfNotExists(connectionSource, animes.class);
            TableUtils.createTableIfNotExists(connectionSource, episodes.class);
            TableUtils.createTableIfNotExists(connectionSource, players.class);
            TableUtils.createTableIfNotExists(connectionSource, Episodes4ViewedObj.class);
            TableUtils.createTableIfNotExists(connectionSource, Animes4FavoriteObj.class);
        } catch (SQLException e) {
            // Rethrown unchecked because this override cannot declare SQLException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public Dao<animes, Integer> getAnimesDao(Context context) throws SQLException {
        return getDao(animes.class);
    }

    public Dao<episodes, Integer> getEpisodesDao(Context context) throws SQLException {
        return getDao(episodes.class);
    }

    public Dao<players, Integer> getPlayersDao(Context context) throws SQLException {
        return getDao(players.class);
    }

    public Dao<Episodes4ViewedObj, Integer> getViewedDao() throws SQLException {
        return getDao(Episodes4ViewedObj.class);
    }

    public Dao<Animes4FavoriteObj, Integer> getFavoriteDao() throws SQLException {
        return getDao(Animes4FavoriteObj.class);
    }
}
