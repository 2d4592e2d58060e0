/*
 * Reads and writes favorite rows through the helper shared by DatabaseManager. Each method opens
 * the database before touching the helper and closes it in finally, so the open count returns to
 * its earlier value whether the query succeeds or throws. A SQLException is printed and turned
 * into null or 0 instead of being passed on.
 */
package br.anime.tv.animetv.animes.online.dao;

import android.content.Context;

import br.anime.tv.animetv.animes.online.app.DatabaseManager;
import br.anime.tv.animetv.animes.online.app.MyApplication;
import br.anime.tv.animetv.animes.online.entity.Animes4FavoriteObj;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * Favorite rows, one per anime id. A removed favorite keeps its row with isFavorite 0.
 */
public class FavoriteDao extends BaseRepository {
    private Context context;

    public FavoriteDao() {
        // MyApplication sets its instance in onCreate, so a FavoriteDao can only be built after
        // the application has been created.
        context = MyApplication.getInstance().getContext();
    }

    /** Favorites with the flag set, newest first; null on failure. */
    public List<Animes4FavoriteObj> listFavorites() {
        // Needed before getHelper, which returns null until some openDatabase has run.
        DatabaseManager.getInstance(context).openDatabase();
        try {
            // false selects descending order on the add time, and the flag filter drops removed
            // favorites.
            return DatabaseManager.getInstance(context).getHelper().getFavoriteDao().queryBuilder()
                    .orderBy(Animes4FavoriteObj.ANIMES_ADDFAVORITETIME, false)
                    .where().eq(Animes4FavoriteObj.ANIMES_ISFAVORITE, 1).query();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return null;
    }

    /** The anime's favorite row while it is a favorite, else null. */
    public Animes4FavoriteObj getFavorite(int animeId) {
        DatabaseManager.getInstance(context).openDatabase();
        try {
            List<Animes4FavoriteObj> list = DatabaseManager.getInstance(context).getHelper().getFavoriteDao().queryBuilder()
                    .where().eq(Animes4FavoriteObj.ANIMES_ID, animeId)
                    .and().eq(Animes4FavoriteObj.ANIMES_ISFAVORITE, 1).query();
            // If several rows match, the first one returned is used; the query sets no order.
            if (list == null || list.isEmpty()) return null;
            return list.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return null;
    }

    /** Upsert by anime id: an existing row gets the new flag and time, else the row is inserted. */
    public int saveFavorite(Animes4FavoriteObj favorite) {
        DatabaseManager.getInstance(context).openDatabase();
        try {
            Dao<Animes4FavoriteObj, Integer> dao = DatabaseManager.getInstance(context).getHelper().getFavoriteDao();
            UpdateBuilder<Animes4FavoriteObj, Integer> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq(Animes4FavoriteObj.ANIMES_ID, favorite.getId());
            updateBuilder.updateColumnValue(Animes4FavoriteObj.ANIMES_ISFAVORITE, favorite.getIsFavorite());
            updateBuilder.updateColumnValue(Animes4FavoriteObj.ANIMES_ADDFAVORITETIME, favorite.getAddFavoriteTime());
            // update returns how many rows changed; 0 means no row has this anime id, so the row
            // is inserted and create's count is returned. E.g. unfavoriting a stored anime updates
            // its one row to flag 0 and returns 1.
            int count = updateBuilder.update();
            return count > 0 ? count : dao.create(favorite);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        // 0 here also stands for a failed write.
        return 0;
    }
}
