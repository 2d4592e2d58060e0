/*
 * Stores viewed-episode records through the Episodes4ViewedObj Dao of the DatabaseManager helper,
 * opening the database before each query and closing it in a finally block. A SQLException is
 * printed, and the method then returns null or 0.
 */
package br.anime.tv.animetv.animes.online.dao;

import android.content.Context;

import br.anime.tv.animetv.animes.online.app.DatabaseManager;
import br.anime.tv.animetv.animes.online.app.MyApplication;
import br.anime.tv.animetv.animes.online.entity.Episodes4ViewedObj;
import br.anime.tv.animetv.animes.online.entity.episodes;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ViewedEpisodeRepository extends BaseRepository {
    String tag = ViewedEpisodeRepository.class.getSimpleName();
    private Context context;

    public ViewedEpisodeRepository() {
        context = MyApplication.getInstance().getContext();
    }

    /**
     * deletar todos os episodios vistos
     *
     * @return 响应结果
     */
    public int deleteAllViewed() {
        DatabaseManager.getInstance(context).openDatabase();
        try {
            // A delete builder with no WHERE clause removes all rows; the result is the number of
            // rows deleted.
            return DatabaseManager.getInstance(context).getHelper().getViewedDao().deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return 0;
    }


    public Episodes4ViewedObj getViewedById(int episodiosID) {
        DatabaseManager.getInstance(context).openDatabase();
        try {
            // Looks the record up by the same id key that saveViewed checks; first match or null.
            List<Episodes4ViewedObj> list = DatabaseManager.getInstance(context).getHelper().getViewedDao().queryBuilder().where().eq("id", episodiosID).query();
            if (list == null || list.isEmpty()) return null;
            return list.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return null;
    }

    /**
     * listar todos os episodios vistos
     *
     * @return episodios vistos, ou null se vazio
     */
    public List<episodes> listViewedEpisodes() {
        DatabaseManager.getInstance(context).openDatabase();
        try {
            // Only records with is_viewed = 1 are kept, latest viewTime first, and each is turned
            // into its episodes object in that order; no records gives null.
            List<Episodes4ViewedObj> viewedList = DatabaseManager.getInstance(context).getHelper().getViewedDao().queryBuilder().orderBy("viewTime", false).where().eq("is_viewed", 1).query();
            if (viewedList == null || viewedList.isEmpty()) return null;
            List<episodes> list = new ArrayList<>();
            for (Episodes4ViewedObj viewed : viewedList) {
                list.add(viewed.getEpisodes());
            }
            return list;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return null;
    }

    public int saveViewed(Episodes4ViewedObj viewedEntity) {
        if (viewedEntity == null) return 0;
        int countTemp = 0;
        DatabaseManager.getInstance(context).openDatabase();
        try {
            Dao<Episodes4ViewedObj, Integer> episodiosEntityDao = DatabaseManager.getInstance(context).getHelper().getViewedDao();
            // The id lookup chooses between create for a new record and update, which rewrites the
            // stored row with the same id; the count returned is 0 for null input or after a
            // SQLException.
            List<Episodes4ViewedObj> list = episodiosEntityDao.queryBuilder().where().eq("id", viewedEntity.getId()).query();
            if (list == null || list.isEmpty()) {
                countTemp += episodiosEntityDao.create(viewedEntity);
            } else {
                countTemp += episodiosEntityDao.update(viewedEntity);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return countTemp;
    }
}
