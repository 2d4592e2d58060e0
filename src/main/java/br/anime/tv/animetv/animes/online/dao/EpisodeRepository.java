/*
 * Reads and writes episode rows through the ORMLite episodes Dao from the DatabaseManager
 * singleton, with each query sitting between openDatabase and a closeDatabase in a finally block.
 * A SQLException is printed, not rethrown. Lookups and lists then return null, which they also
 * return for an empty result, and saveEpisodes returns the row count reached so far. saveEpisodes
 * relies on the public binary search findFirstNotStored to split its input into a stored prefix,
 * which is updated or deleted, and a new suffix, which is inserted.
 */
package br.anime.tv.animetv.animes.online.dao;

import android.content.Context;

import br.anime.tv.animetv.animes.online.app.DatabaseManager;
import br.anime.tv.animetv.animes.online.app.MyApplication;
import br.anime.tv.animetv.animes.online.entity.animes;
import br.anime.tv.animetv.animes.online.entity.episodes;
import br.anime.tv.animetv.animes.online.utils.StringUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

import common.AppLog;

public class EpisodeRepository extends BaseRepository {
    String tag = EpisodeRepository.class.getSimpleName();
    private Context context;

    public EpisodeRepository() {
        // Application context captured once; every DatabaseManager and getEpisodesDao call uses
        // it.
        context = MyApplication.getInstance().getContext();
    }

    /**
     * Busca binária pelo primeiro episodio da lista que ainda não está no banco
     * (os já salvos vêm antes dele na lista).
     *
     * @return o primeiro episodio não salvo, ou null
     */
    public episodes findFirstNotStored(Dao<episodes, Integer> dao, List<episodes> mData) throws SQLException {
        // Probes index size / 2 and, by whether it is stored, checks one neighbour or recurses
        // into the half holding the boundary; an empty list throws at mData.get(0). Example: 4
        // episodes with the first 2 stored probe index 2, find it unstored with index 1 stored,
        // and return episode 2.
        int size = mData.size();
        int position = size / 2;
        episodes episodes = mData.get(position);
        List<episodes> temp = dao.queryBuilder().where().eq("id", episodes.getId()).query();
        if (temp == null || temp.size() == 0) {
            if (position == 0) return episodes;
            episodes prev = mData.get(position - 1);
            List<episodes> prev_temp = dao.queryBuilder().where().eq("id", prev.getId()).query();
            if (prev_temp != null && prev_temp.size() > 0) {
                return episodes;
            } else {
                return findFirstNotStored(dao, mData.subList(0, position));
            }
        } else {
            // A stored middle at index 0 or size - 1 occurs only for lists of one or two items;
            // null then leads saveEpisodes to treat every item as stored.
            if (position == 0) {//没更新
                return null;
            } else if (position == size - 1) {
                return null;
            } else {
                episodes next = mData.get(position + 1);
                List<episodes> next_temp = dao.queryBuilder().where().eq("id", next.getId()).query();
                if (next_temp == null || next_temp.size() == 0) {
                    return next;
                } else {
                    return findFirstNotStored(dao, mData.subList(position + 1, size));
                }
            }
        }
    }

    /**
     * buscar episodio pelo ID
     *
     * @param episodes_id 集的ID
     * @return o episodio, ou null
     */
    public episodes getEpisodeById(int episodes_id) {
        DatabaseManager.getInstance(context).openDatabase();
        try {
            List<episodes> episodiosEntities = DatabaseManager.getInstance(context).getHelper().getEpisodesDao(context).queryBuilder().where().eq("id", episodes_id).query();
            if (episodiosEntities == null || episodiosEntities.isEmpty()) return null;
            return episodiosEntities.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return null;
    }

    public List<episodes> listEpisodesByAnime(animes entity, boolean is_desc) {
        DatabaseManager.getInstance(context).openDatabase();
        try {
            // is_desc true sorts by nums descending, false ascending; only episodes whose animeId
            // equals the entity's id are returned, and none gives null.
            List<episodes> list = DatabaseManager.getInstance(context).getHelper().getEpisodesDao(context).queryBuilder().orderBy("nums", !is_desc).where().eq("animeId", entity.getId()).query();
            if (list == null) return null;
            if (list.isEmpty()) return null;
            return list;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return null;
    }

    public List<episodes> listLatestEpisodes(long limit) {
        DatabaseManager.getInstance(context).openDatabase();
        try {
            // The query groups by animeId, so one episode row comes back per anime; at most limit
            // of them are returned, ordered by aired descending.
            List<episodes> episodesList = DatabaseManager.getInstance(context).getHelper().getEpisodesDao(context).queryBuilder()
                    .orderBy("aired", false)
                    .limit(limit).groupBy("animeId").query();
            if (episodesList == null) return null;
            if (episodesList.isEmpty()) return null;
            return episodesList;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return null;
    }

    public List<episodes> listLatestEpisodesPerAnime(long limit) {
        DatabaseManager.getInstance(context).openDatabase();
        try {
            // Builds the same query as listLatestEpisodes.
            List<episodes> episodesList = DatabaseManager.getInstance(context).getHelper().getEpisodesDao(context).queryBuilder().orderBy("aired", false)
                    .limit(limit).groupBy("animeId").query();
            if (episodesList == null) return null;
            if (episodesList.isEmpty()) return null;
            return episodesList;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return null;
    }

    /**
     * salvar episodios: atualiza os já salvos e insere os novos
     *
     * @param episodiosList 集
     */
    public int saveEpisodes(List<episodes> episodiosList) {
        // Returning 0 for null or empty input happens before the database is opened and keeps
        // findFirstNotStored off an empty list.
        if (episodiosList == null || episodiosList.isEmpty()) return 0;
        int countTemp = 0;
        DatabaseManager.getInstance(context).openDatabase();
        try {
            Dao<episodes, Integer> episodiosEntityDao = DatabaseManager.getInstance(context).getHelper().getEpisodesDao(context);
            episodes firstNotStored = findFirstNotStored(episodiosEntityDao, episodiosList);
            // endIndex stays at size when no unstored episode was found, so every item goes
            // through the update branch; otherwise it is the index of the first new episode.
            int endIndex = episodiosList.size();
            if (firstNotStored != null) {
                endIndex = episodiosList.indexOf(firstNotStored);
            }
            for (int i = 0; i < episodiosList.size(); i++) {
                episodes episodes = episodiosList.get(i);
                // Stored items with status 1 are deleted by id rather than updated, and deleted
                // rows are not added to the returned count.
                if (i < endIndex) {
                    //删除被更新的数据
                    if (episodes.getStatus() == 1) {
                        // episodes has no ORMLite id field, so the row is deleted by its id column.
                        DeleteBuilder<episodes, Integer> deleteBuilder = episodiosEntityDao.deleteBuilder();
                        deleteBuilder.setWhere(deleteBuilder.where().eq("id", episodes.getId()));
                        deleteBuilder.delete();
                    } else {
                        // Only nums, animeId, visitas and possibly createdAt change for the row
                        // with this id; the number of rows updated is added to the total.
                        UpdateBuilder<episodes, Integer> updateBuilder = episodiosEntityDao.updateBuilder();
                        updateBuilder.setWhere(updateBuilder.where().eq("id", episodes.getId()));//查询条件
                        updateBuilder.updateColumnValue("nums", episodes.getNums());
                        updateBuilder.updateColumnValue("animeId", episodes.getAnimeId());
                        // createdAt is written only when StringUtils.isNotEmpty accepts the
                        // incoming value; otherwise the stored one is kept.
                        if (StringUtils.isNotEmpty(episodes.getCreatedAt())) {
                            updateBuilder.updateColumnValue("createdAt", episodes.getCreatedAt());
                        }
                        updateBuilder.updateColumnValue("visitas", episodes.getVisitas());
                        countTemp += updateBuilder.update();
                    }
                    AppLog.d(tag, "count update===" + countTemp);
                } else {
                    // Items from endIndex on are inserted with create whatever their status.
                    int count = episodiosEntityDao.create(episodes);
                    AppLog.d(tag, "count create===" + countTemp);
                    countTemp += count;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return countTemp;
    }
}
