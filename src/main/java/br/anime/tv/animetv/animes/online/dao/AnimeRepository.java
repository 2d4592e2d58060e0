/*
 * Reads and writes anime rows through the ORMLite animes Dao that the DatabaseManager singleton's
 * helper hands out. Every query runs between openDatabase and closeDatabase, with the close in a
 * finally block so the two calls stay paired even when a query throws. A SQLException is printed,
 * not rethrown. Lookups and lists then return null, which they also return for an empty result,
 * while the episode-based methods return whatever they collected and saveAnimes returns the row
 * count so far. saveAnimes uses the private binary search to split an incoming list into rows to
 * update and rows to insert.
 */
package br.anime.tv.animetv.animes.online.dao;

import android.content.Context;

import br.anime.tv.animetv.animes.online.app.DatabaseManager;
import br.anime.tv.animetv.animes.online.app.MyApplication;
import br.anime.tv.animetv.animes.online.entity.animes;
import br.anime.tv.animetv.animes.online.entity.episodes;
import br.anime.tv.animetv.animes.online.utils.StringUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class AnimeRepository extends BaseRepository {

    String tag = AnimeRepository.class.getSimpleName();
    /**
     * Application context read once in the constructor from MyApplication, then passed to
     * DatabaseManager.getInstance and getAnimesDao on each call; the constructor therefore needs
     * MyApplication.getInstance() to return an instance.
     */
    private Context context;

    public AnimeRepository() {
        context = MyApplication.getInstance().getContext();
    }

    /**
     * Busca binária pelo primeiro anime da lista que ainda não está no banco
     * (os já salvos vêm antes dele na lista).
     *
     * @return o primeiro anime não salvo, ou null
     */
    private animes findFirstNotStored(Dao<animes, Integer> dao, List<animes> mData) throws SQLException {
        // Probes the middle element at position = size / 2 with one id query. An empty list fails
        // at mData.get(0), so callers must pass at least one element, as saveAnimes does.
        int size = mData.size();
        int position = size / 2;
        animes animes = mData.get(position);
        List<animes> temp = dao.queryBuilder().where().eq("id", animes.getId()).query();
        // Middle not stored: if its predecessor is stored the boundary is here, otherwise it lies
        // in [0, position), which is non-empty because position > 0. Example: 6 items with only
        // item 0 stored probe index 3, see index 2 unstored, recurse on 3 items, probe index 1,
        // find index 0 stored and return item 1.
        if (temp == null || temp.size() == 0) {
            if (position == 0) return animes;
            animes prev = mData.get(position - 1);
            List<animes> prev_temp = dao.queryBuilder().where().eq("id", prev.getId()).query();
            if (prev_temp != null && prev_temp.size() > 0) {
                return animes;
            } else {
                return findFirstNotStored(dao, mData.subList(0, position));
            }
        } else {
            // Middle stored: position is 0 only for a one-element list and size - 1 only for a
            // two-element list, and both return null, meaning no unstored element was found.
            if (position == 0) {//没更新
                return null;
            } else if (position == size - 1) {
                return null;
            } else {
                // Otherwise the successor decides: unstored means it is the first new element,
                // stored means the search moves to [position + 1, size). Example: 6 items with the
                // first 4 stored probe index 3, find index 4 unstored and return it.
                animes next = mData.get(position + 1);
                List<animes> next_temp = dao.queryBuilder().where().eq("id", next.getId()).query();
                if (next_temp == null || next_temp.size() == 0) {
                    return next;
                } else {
                    return findFirstNotStored(dao, mData.subList(position + 1, size));
                }
            }
        }
    }

    /**
     * listar animes por nome
     *
     * @param currentPage 当前页
     * @param pageSize    每页加载行数
     * @return animes da página, ou null se vazio
     */
    public List<animes> listAnimesByName(long currentPage, long pageSize) {
        DatabaseManager.getInstance(context).openDatabase();
        try {
            // Rows skipped are (currentPage - 1) * pageSize, so page 2 with pageSize 20 skips
            // 20 rows and page 1 skips none. Sorted by name ascending. An empty page gives null,
            // never an empty list.
            List<animes> animesList = DatabaseManager.getInstance(context).getHelper().getAnimesDao(context).queryBuilder().orderBy("name", true)
                    .offset((currentPage - 1) * pageSize)
                    .limit(pageSize).query();
            if (animesList == null) return null;
            if (animesList.isEmpty()) return null;
            return animesList;
        } catch (SQLException e) {
            // On SQLException the trace is printed and, after the finally block closes the
            // database, the method falls through to return null.
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return null;
    }

    /**
     * Builds the sorted set of distinct genre names from the comma-separated genres text of all
     * stored anime, loading the whole table in a single query.
     */
    public TreeSet<String> listGenres() {
        DatabaseManager.getInstance(context).openDatabase();
        try {
            List<animes> animesList = DatabaseManager.getInstance(context).getHelper().getAnimesDao(context).queryBuilder()
                    .query();
            TreeSet<String> genreSet = new TreeSet<>();
            // An empty table gives null, but a table whose pieces are all filtered out gives an
            // empty set.
            if (animesList == null) return null;
            if (animesList.isEmpty()) return null;
            for (animes animes : animesList) {
                // split(",") does not trim, so "Action, Drama" yields "Action" and " Drama", and
                // the leading space keeps " Drama" apart from "Drama" in the set.
                String[] genreArr = animes.getGenres().split(",");
                for (String genreTemp : genreArr) {
                    // Pieces rejected by StringUtils.isNotEmpty, the exact tag "+18" and "china"
                    // in any letter case are left out. The TreeSet keeps the names sorted and
                    // drops duplicates.
                    if(StringUtils.isNotEmpty(genreTemp) && !("+18".equals(genreTemp)) && !("china".equalsIgnoreCase(genreTemp)))
                    genreSet.add(genreTemp);
                }
            }
            return genreSet;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return null;
    }

    /**
     * listar filmes por lanzamiento
     *
     * @param currentPage 当前页
     * @param pageSize    每页加载行数
     * @return filmes da página, ou null se vazio
     */
    public List<animes> listMoviesByAired(long currentPage, long pageSize) {
        DatabaseManager.getInstance(context).openDatabase();
        try {
            // Only rows whose type equals "filmes", oldest aired first, skipping (currentPage - 1)
            // * pageSize rows as in listAnimesByName.
            List<animes> animesList = DatabaseManager.getInstance(context).getHelper().getAnimesDao(context).queryBuilder().orderBy("aired", true)
                    .offset((currentPage - 1) * pageSize)
                    .limit(pageSize).where().eq("type", "filmes").query();
            // Paging counts only filmes rows, since the offset applies after the type filter; no
            // rows gives null.
            if (animesList == null) return null;
            if (animesList.isEmpty()) return null;
            return animesList;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return null;
    }

    /**
     * Lists dubbed anime (isDubbing = 1) joined to their episodes; the inner JOIN drops anime
     * without any episode row, and GROUP BY a.id returns one row per anime, ordered by the episode
     * aired value descending.
     */
    public List<animes> listDubbedWithEpisodes(long currentPage, long pageSize) {
        DatabaseManager.getInstance(context).openDatabase();
        try {
            // pageSize and the offset are long values concatenated into the SQL text; page 3 with
            // pageSize 10 gives limit 10 offset 20.
            GenericRawResults<String[]> rawResults = DatabaseManager.getInstance(context).getHelper().getAnimesDao(context).queryRaw(
                            "select a.*,e.nums from episodes e  JOIN animes a ON e.animeId=a.id where a.isDubbing =1 group by a.id order by e.aired desc limit " + pageSize + " offset " + (currentPage - 1) * pageSize);
            List<animes> animesList = new ArrayList<>();
            // Fields are read by column position: indexes 0 to 16 assume a.* returns the animes
            // columns in exactly this order, and index 17 is e.nums, stored as episodeNums, so
            // adding or reordering an animes column shifts every later index.
            for (String[] resultArray : rawResults) {
                animes animes = new animes();
                animes.setId(Integer.parseInt(resultArray[0]));
                animes.setName(resultArray[1]);
                animes.setNameAlternative(resultArray[2]);
                animes.setSlug(resultArray[3]);
                animes.setImagen(resultArray[4]);
                animes.setOverview(resultArray[5]);
                animes.setAired(resultArray[6]);
                animes.setType(resultArray[7]);
                animes.setStatus(Integer.parseInt(resultArray[8]));
                animes.setGenres(resultArray[9]);
                animes.setRating(resultArray[10]);
                animes.setTrailer(resultArray[11]);
                animes.setVoteAverage(resultArray[12]);
                animes.setVisitas(Integer.parseInt(resultArray[13]));
                animes.setIsDubbing(Integer.parseInt(resultArray[14]));
                animes.setNums(Integer.parseInt(resultArray[15]));
                animes.setCreate_time(resultArray[16]);
                animes.setEpisodeNums(Integer.parseInt(resultArray[17]));
                animesList.add(animes);
            }
            // The list is built here and is never null, so only the empty case is mapped to null.
            if (animesList.isEmpty()) return null;
            return animesList;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return null;
    }

    /**
     * buscar animes por nome, nome alternativo ou gênero
     *
     * @param condition 条件参数
     * @return animes encontrados, ou null se vazio
     */
    public List<animes> searchAnimes(String condition) {
        DatabaseManager.getInstance(context).openDatabase();
        try {
            // The condition is wrapped in % and matched with LIKE against name, nameAlternative
            // and genres joined by OR, so a substring of any one of them qualifies; a % or _
            // inside condition also acts as a wildcard. Results come highest rating first.
            List<animes> animesList = DatabaseManager.getInstance(context).getHelper().getAnimesDao(context).queryBuilder()
                    .orderBy("rating", false)
                    .where().like("name", "%" + condition + "%")
                    .or().like("nameAlternative", "%" + condition + "%")
                    .or().like("genres", "%" + condition + "%")
                    .query();
            if (animesList == null) return null;
            if (animesList.isEmpty()) return null;
            return animesList;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return null;
    }

    /**
     * 查询动画集
     *
     * @param mEpisodesObjectList 集
     * @return map形式
     */
    public HashMap<Integer, animes> mapAnimesByEpisodes(List<episodes> mEpisodesObjectList) {
        DatabaseManager.getInstance(context).openDatabase();
        // Keys are episode ids and values the anime whose id equals the episode's animeId. The map
        // is returned even when empty, and after a SQLException it holds the entries added before
        // the failure.
        HashMap<Integer, animes> animesHashMap = new HashMap<>();
        try {
            Dao<animes, Integer> animesEntityDao = DatabaseManager.getInstance(context).getHelper().getAnimesDao(context);
            for (episodes episodesObject : mEpisodesObjectList) {
                // One query per episode; episodes whose anime is not stored get no entry, and
                // several episodes of one anime each get their own entry.
                List<animes> list = animesEntityDao.queryBuilder().where().eq("id", episodesObject.getAnimeId()).query();
                if (list != null && !list.isEmpty())
                    animesHashMap.put(episodesObject.getId(), list.get(0));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return animesHashMap;
    }

    /**
     * buscar anime pelo ID
     *
     * @param animes_id ID do anime
     * @return o anime, ou null
     */
    public animes getAnimeById(int animes_id) {
        DatabaseManager.getInstance(context).openDatabase();
        try {
            // Only the first row matching the id is returned; none gives null.
            List<animes> animesEntities = DatabaseManager.getInstance(context).getHelper().getAnimesDao(context).queryBuilder().where().eq("id", animes_id).query();
            if (animesEntities == null || animesEntities.isEmpty()) return null;
            return animesEntities.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return null;
    }

    public List<animes> listDubbedPage(long currentPage, long pageSize, Set<Integer> dubbedAnimeSet) {
        DatabaseManager.getInstance(context).openDatabase();
        try {
            // Dubbed anime only, highest id first, skipping (currentPage - 1) * pageSize rows;
            // page 2 with pageSize 15 skips 15.
            List<animes> animesList = DatabaseManager.getInstance(context).getHelper().getAnimesDao(context).queryBuilder()
                    .orderBy("id", false)
                    .offset((currentPage - 1) * pageSize)
                    .limit(pageSize).where().eq("isDubbing", 1).query();
            if (animesList == null) return null;
            if (animesList.isEmpty()) return null;
            return animesList;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return null;
    }

    public List<animes> listTopRated(long limit) {
        DatabaseManager.getInstance(context).openDatabase();
        try {
            // At most limit rows, highest rating first; no rows gives null.
            List<animes> animesList = DatabaseManager.getInstance(context).getHelper().getAnimesDao(context).queryBuilder()
                    .orderBy("rating", false)
                    .limit(limit).query();
            if (animesList == null) return null;
            if (animesList.isEmpty()) return null;
            return animesList;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return null;
    }

    public List<animes> listMostVisited(long limit) {
        DatabaseManager.getInstance(context).openDatabase();
        try {
            // At most limit rows, most visitas first; no rows gives null.
            List<animes> animesList = DatabaseManager.getInstance(context).getHelper().getAnimesDao(context).queryBuilder()
                    .orderBy("visitas", false)
                    .limit(limit).query();
            if (animesList == null) return null;
            if (animesList.isEmpty()) return null;
            return animesList;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return null;
    }

    public List<animes> listAnimesByGenre(String genre) {
        DatabaseManager.getInstance(context).openDatabase();
        try {
            // LIKE with % on both sides is a substring test on the genres text, so "Action"
            // matches any genres value containing it; newest aired first.
            List<animes> animesList = DatabaseManager.getInstance(context).getHelper().getAnimesDao(context).queryBuilder()
                    .orderBy("aired", false)
                    .where().like("genres", "%" + genre + "%")
                    .query();
            if (animesList == null) return null;
            if (animesList.isEmpty()) return null;
            return animesList;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return null;
    }

    /**
     * listar os animes dos episodios
     */
    public List<animes> listAnimesForEpisodes(List<episodes> allEpisodesList) {
        DatabaseManager.getInstance(context).openDatabase();
        // The result follows the episode order, one anime per episode whose anime is stored, so an
        // anime shared by several episodes appears once for each. It is never null, and after a
        // SQLException it holds what was found before the failure.
        List<animes> animesList = new ArrayList<>();
        try {
            Dao<animes, Integer> animesEntityDao = DatabaseManager.getInstance(context).getHelper().getAnimesDao(context);
            for (episodes episodesObject : allEpisodesList) {
                List<animes> animesTemp = animesEntityDao.queryBuilder().where().eq("id", episodesObject.getAnimeId()).query();
                if (animesTemp != null && !animesTemp.isEmpty()) animesList.add(animesTemp.get(0));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return animesList;
    }

    public List<animes> listLatestAnimes(long limit) {
        DatabaseManager.getInstance(context).openDatabase();
        try {
            // At most limit rows, latest aired first; no rows gives null.
            List<animes> animesList = DatabaseManager.getInstance(context).getHelper().getAnimesDao(context).queryBuilder()
                    .orderBy("aired", false)
                    .limit(limit).query();
            if (animesList == null) return null;
            if (animesList.isEmpty()) return null;
            return animesList;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return null;
    }

    /**
     * Items before the first unstored one are updated in place and the rest inserted; the return
     * value is the total number of rows changed.
     */
    public int saveAnimes(List<animes> animesList) {
        // An empty list returns 0, which keeps findFirstNotStored from reading an empty list.
        if (animesList.isEmpty()) return 0;
        int countTemp = 0;
        DatabaseManager.getInstance(context).openDatabase();
        try {
            Dao<animes, Integer> animesEntityDao = DatabaseManager.getInstance(context).getHelper().getAnimesDao(context);
            // Null from the search means no unstored element was found, so endIndex stays at size
            // and every item is updated; otherwise indexOf gives its position in the full list.
            // Example: 10 items with the first 7 stored give endIndex 7, updating indexes 0 to 6
            // and inserting 7 to 9.
            animes firstNotStored = findFirstNotStored(animesEntityDao, animesList);
            int endIndex = animesList.size();
            if (firstNotStored != null) {
                endIndex = animesList.indexOf(firstNotStored);
            }
            for (int i = 0; i < animesList.size(); i++) {
                animes animes_model = animesList.get(i);
                int count = 0;
                if (i < endIndex) {
                    //update
                    UpdateBuilder<animes, Integer> updateBuilder = animesEntityDao.updateBuilder();
                    // The update matches by id and sets only the columns listed below; any column
                    // not named here keeps its stored value.
                    updateBuilder.setWhere(updateBuilder.where().eq("id", animes_model.getId()));
                    updateBuilder.updateColumnValue("slug", animes_model.getSlug());
                    updateBuilder.updateColumnValue("imagen", animes_model.getImagen());
                    updateBuilder.updateColumnValue("aired", animes_model.getAired());
                    updateBuilder.updateColumnValue("type", animes_model.getType());
                    updateBuilder.updateColumnValue("status", animes_model.getStatus());
                    updateBuilder.updateColumnValue("genres", animes_model.getGenres());
                    updateBuilder.updateColumnValue("trailer", animes_model.getTrailer());
                    updateBuilder.updateColumnValue("voteAverage", animes_model.getVoteAverage());
                    updateBuilder.updateColumnValue("visitas", animes_model.getVisitas());
                    count = updateBuilder.update();
                } else {
                    // create inserts the whole object and returns the number of rows added.
                    count = animesEntityDao.create(animes_model);
                }
                // countTemp sums both kinds of result; if a SQLException stops the loop, the count
                // reached so far is returned.
                countTemp += count;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance(context).closeDatabase();
        }
        return countTemp;

    }
}
