/*
 * Reads and writes players rows through the ORMLite Dao that DatabaseManager's helper supplies.
 * Each public method opens the database, does its work, then closes it in a finally block, so
 * every open is paired with a close even on errors. savePlayers uses findPlayerBoundary to split
 * the incoming list into a leading part treated as already stored, which is updated or deleted,
 * and a trailing part that is created. A SQLException is printed, and the method then returns
 * null, or the count reached so far.
 */
package br.anime.tv.animetv.animes.online.dao;

import android.content.Context;

import br.anime.tv.animetv.animes.online.app.DatabaseManager;
import br.anime.tv.animetv.animes.online.app.MyApplication;
import br.anime.tv.animetv.animes.online.entity.episodes;
import br.anime.tv.animetv.animes.online.entity.players;
import br.anime.tv.animetv.animes.online.utils.StringUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

import common.AppLog;

public class PlayersDao extends BaseRepository {
    /**
     * Log tag for the AppLog calls in savePlayers.
     */
    String tag = PlayersDao.class.getSimpleName();

    /**
     * Taken from the application singleton and passed to every DatabaseManager and helper call.
     */
    private Context context;

    public PlayersDao() {
        context = MyApplication.getInstance().getContext();
    }


    /**
     * Binary search for the first player of the list that is not yet stored in the database.
     * Returns null when no such boundary is found.
     */
    public players findPlayerBoundary(Dao<players, Integer> dao, List<players> playersList) throws SQLException {
        // This relies on the stored players forming a prefix of the list, so probing the middle
        // element and one neighbour tells which half holds the boundary. Callers must pass a
        // non-empty list, because get(0) needs at least one element; savePlayers ensures this.
        // Example with five players of which the first three are stored: middleIndex is 2 and is
        // stored, index 3 is not stored, so index 3 is returned.
        int totalSize = playersList.size();
        int middleIndex = totalSize / 2;

        List<players> databasePlayers;
        players middlePlayer = playersList.get(middleIndex);
        databasePlayers = dao.queryBuilder().where().eq("id", middlePlayer.getId()).query();
        if (databasePlayers == null || databasePlayers.size() == 0) {
            // Reached only when the list has one element, so that single unstored player is itself
            // the boundary.
            if (middleIndex == 0) {
                return middlePlayer;
            }

            players prevPlayer = playersList.get(middleIndex - 1);
            databasePlayers = dao.queryBuilder().where().eq("id", prevPlayer.getId()).query();
            // A stored predecessor next to an unstored middle marks the exact boundary.
            if (databasePlayers != null && databasePlayers.size() > 0) {
                return middlePlayer;
            } else {
                // The sublist shares element instances with the caller's list, so the returned
                // object can later be found with indexOf.
                return findPlayerBoundary(dao, playersList.subList(0, middleIndex));
            }
        } else {
            // 在数据库中找到了id等于middlePlayer的对象
            if (middleIndex == 0) {
                // middleIndex is 0 only for a one-element list, and that element is stored, so
                // there is no unstored player.
                return null;
            }

            // This holds only for a two-element list (2/2 = 1 = size - 1) whose last element is
            // stored.
            if (middleIndex == totalSize - 1) {
                return null;
            }

            players nextPlayer = playersList.get(middleIndex + 1);
            databasePlayers = dao.queryBuilder().where().eq("id", nextPlayer.getId()).query();
            if (databasePlayers == null || databasePlayers.size() == 0) {
                return nextPlayer;
            } else {
                // This searches the right half, which starts at nextPlayer even though it is
                // already known to be stored.
                return findPlayerBoundary(dao, playersList.subList(middleIndex + 1, totalSize));
            }
        }
    }

    public List<players> getPlayersByEpisode(episodes episodes) {
        DatabaseManager.getInstance(context).openDatabase();

        try {
            // Matches rows on the episodeId column. Both a null and an empty result become null,
            // so null means either no players or a failed query.
            List<players> databasePlayers = DatabaseManager.getInstance(context).getHelper().getPlayersDao(context).queryBuilder().where().eq("episodeId", episodes.getId()).query();
            if (databasePlayers == null) {
                return null;
            }
            if (databasePlayers.isEmpty()) {
                return null;
            }
            return databasePlayers;

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return null;
    }


    /**
     * Returns the number of rows created plus rows updated; deletions add nothing to the count.
     */
    public int savePlayers(List<players> playersList) {
        // An empty input returns before the database is opened, which also keeps
        // findPlayerBoundary from receiving an empty list.
        if (playersList == null || playersList.isEmpty()) {
            return 0;
        }

        DatabaseManager.getInstance(context).openDatabase();

        int count = 0;
        try {
            Dao<players, Integer> playersDao = DatabaseManager.getInstance(context).getHelper().getPlayersDao(context);
            players firstNotStored = findPlayerBoundary(playersDao, playersList);
            // The default of size means every player counts as stored when no boundary is found,
            // and none are created.
            int createIndex = playersList.size();
            if (firstNotStored != null) {
                // players does not override equals, so indexOf matches the exact instance that
                // findPlayerBoundary returned.
                createIndex = playersList.indexOf(firstNotStored);
            }
            for (int i = 0; i < playersList.size(); i++) {
                players aniPlayers = playersList.get(i);
                // Players before the boundary are treated as already present in the table.
                if (i < createIndex) {

                    // A status of 1 removes the stored row; any other status overwrites its
                    // columns.
                    if (aniPlayers.getStatus() == 1) {
                        // players has no ORMLite id field, so the row is deleted by its id column.
                        DeleteBuilder<players, Integer> deleteBuilder = playersDao.deleteBuilder();
                        deleteBuilder.setWhere(deleteBuilder.where().eq(players.PLAYERS_ID, aniPlayers.getId()));
                        deleteBuilder.delete();
                    } else {
                        UpdateBuilder<players, Integer> updateBuilder = playersDao.updateBuilder();
                        updateBuilder.setWhere(updateBuilder.where().eq(players.PLAYERS_ID, aniPlayers.getId()));
                        updateBuilder.updateColumnValue(players.PLAYERS_LINK, aniPlayers.getLink());
                        // A stored embed is kept when the incoming one is empty.
                        if (StringUtils.isNotEmpty(aniPlayers.getEmbed())) {
                            updateBuilder.updateColumnValue(players.PLAYERS_EMBED, aniPlayers.getEmbed());
                        }
                        updateBuilder.updateColumnValue(players.PLAYERS_SERVERID, aniPlayers.getServer());
                        updateBuilder.updateColumnValue(players.EPISODE_ID, aniPlayers.getEpisodeId());
                        count += updateBuilder.update();
                    }
                } else {
                    // A fixed timestamp string fills createdAt when the server sent none.
                    if (StringUtils.isEmpty(aniPlayers.getCreatedAt())) {
                        aniPlayers.setCreatedAt("2023-10-22 02:00:04.032583");
                    }
                    AppLog.d(tag, "count player.getId===" + aniPlayers.toString());
                    count += playersDao.create(aniPlayers);
                    AppLog.d(tag, "count create===" + count + "===" + aniPlayers.getId());
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return count;
    }

    public List<players> getPlayers() {
        DatabaseManager.getInstance(context).openDatabase();
        try {
            // Returns every row, or null after a SQLException.
            return DatabaseManager.getInstance(context).getHelper().getPlayersDao(context).queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return null;
    }
}
