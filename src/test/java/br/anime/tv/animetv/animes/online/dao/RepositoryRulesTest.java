/*
 * Checks the storage rules the splash's sync relies on, against the app's database. Saves insert
 * new rows and update stored ones, a status of 1 deletes, and findFirstNotStored returns the first
 * list entry with no row. DatabaseHelper.init runs before every test. Tests that use a Dao
 * directly open the database through DatabaseManager and close it in finally, so a failed
 * assertion still closes it.
 */
package br.anime.tv.animetv.animes.online.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import br.anime.tv.animetv.animes.online.app.DatabaseManager;
import br.anime.tv.animetv.animes.online.app.MyApplication;
import br.anime.tv.animetv.animes.online.entity.Episodes4ViewedObj;
import br.anime.tv.animetv.animes.online.entity.animes;
import br.anime.tv.animetv.animes.online.entity.episodes;
import br.anime.tv.animetv.animes.online.entity.players;

import com.j256.ormlite.dao.Dao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the splash's sync rests on: upsert and the first-unsaved search. */
@RunWith(RobolectricTestRunner.class)
public class RepositoryRulesTest {
    private final AnimeRepository animeRepository = new AnimeRepository();
    private final EpisodeRepository episodeRepository = new EpisodeRepository();

    @Before
    public void createTables() {
        DatabaseHelper.init(MyApplication.getInstance());
    }

    /**
     * Every anime gets voteAverage "5", so a later save with another value shows whether that
     * column was updated.
     */
    private static animes anime(int id, String name, String genres) {
        animes a = new animes();
        a.setId(id);
        a.setName(name);
        a.setGenres(genres);
        a.setVoteAverage("5");
        return a;
    }

    /**
     * nums is the id mod 100, so episode 101 is number 1 of anime 1.
     */
    private static episodes episode(int id, int animeId, int status) {
        episodes e = new episodes();
        e.setId(id);
        e.setAnimeId(animeId);
        e.setNums(id % 100);
        e.setStatus(status);
        return e;
    }

    /**
     * Every player belongs to episode 101, so getPlayersByEpisode for that episode sees all that
     * remain.
     */
    private static players player(int id, int status) {
        players p = new players();
        p.setId(id);
        p.setEpisodeId(101);
        p.setStatus(status);
        return p;
    }

    @Test
    public void saveAnimesInsertsNewRowsAndUpdatesStoredOnes() {
        List<animes> list = new ArrayList<>(Arrays.asList(anime(1, "A", "x"), anime(2, "B", "x")));
        assertEquals(2, animeRepository.saveAnimes(list));

        // Stored rows get the synced columns (voteAverage) but keep their name; the new one is added.
        animes changed = anime(2, "renamed", "x");
        changed.setVoteAverage("9");
        // The count covers every anime in the list, updated or new: 1 unchanged, 2 updated and 3
        // inserted give 3.
        assertEquals(3, animeRepository.saveAnimes(Arrays.asList(anime(1, "A", "x"), changed, anime(3, "C", "y"))));
        animes stored = animeRepository.getAnimeById(2);
        assertEquals("9", stored.getVoteAverage());
        assertEquals("B", stored.getName());
        // Three rows, not five, because resaving ids 1 and 2 updated their rows instead of adding
        // copies.
        assertEquals(3, animeRepository.listAnimesByName(1, 50).size());
        // A sync with no animes saves none and stops at nothing.
        assertEquals(0, animeRepository.saveAnimes(new ArrayList<>()));
    }

    @Test
    public void historyColumnNamesQueryTheirColumns() throws Exception {
        DatabaseManager.getInstance(MyApplication.getInstance()).openDatabase();
        try {
            Dao<Episodes4ViewedObj, Integer> dao = DatabaseManager.getInstance(MyApplication.getInstance()).getHelper().getViewedDao();
            Episodes4ViewedObj viewed = new Episodes4ViewedObj();
            viewed.setId(101);
            viewed.setNums(1);
            viewed.setAnimeId(1);
            dao.create(viewed);
            // A constant that named no column would make the query fail instead of returning the
            // one stored row, which matches number 1 and anime 1.
            assertEquals(1, dao.queryBuilder().orderBy(Episodes4ViewedObj.EPISODES_NUMBER, true)
                    .where().eq(Episodes4ViewedObj.EPISODES_NUMBER, 1).and().eq(Episodes4ViewedObj.ANIME_ID, 1).query().size());
        } finally {
            DatabaseManager.getInstance(MyApplication.getInstance()).closeDatabase();
        }
    }

    @Test
    public void firstUnsavedSearchFindsTheBoundary() throws Exception {
        DatabaseManager.getInstance(MyApplication.getInstance()).openDatabase();
        try {
            Dao<episodes, Integer> dao = DatabaseManager.getInstance(MyApplication.getInstance()).getHelper().getEpisodesDao(null);
            List<episodes> list = new ArrayList<>();
            for (int i = 1; i <= 7; i++) list.add(episode(100 + i, 1, 0));
            // assertSame checks that the list's own object comes back, not one loaded from the
            // database. With none of 101 to 107 stored, it is the first.
            assertSame(list.get(0), episodeRepository.findFirstNotStored(dao, list));
            for (int i = 0; i < 3; i++) dao.create(list.get(i));
            // Only a leading run of the list is ever stored here. After 101 to 103 the first
            // unsaved entry is 104, and once all seven are stored there is none, so null.
            assertSame(list.get(3), episodeRepository.findFirstNotStored(dao, list));
            for (int i = 3; i < 7; i++) dao.create(list.get(i));
            assertNull(episodeRepository.findFirstNotStored(dao, list));
        } finally {
            DatabaseManager.getInstance(MyApplication.getInstance()).closeDatabase();
        }
    }

    @Test
    public void savedEpisodeOrPlayerWithStatusOneIsRemoved() {
        assertEquals(2, episodeRepository.saveEpisodes(Arrays.asList(episode(101, 1, 0), episode(102, 1, 0))));
        // The count leaves out the removed row: 101 with status 1 is deleted and only 102 is
        // saved.
        assertEquals(1, episodeRepository.saveEpisodes(Arrays.asList(episode(101, 1, 1), episode(102, 1, 0))));
        assertNull(episodeRepository.getEpisodeById(101));
        assertEquals(102, episodeRepository.getEpisodeById(102).getId());

        PlayersDao playersDao = new PlayersDao();
        assertEquals(2, playersDao.savePlayers(Arrays.asList(player(1, 0), player(2, 0))));
        assertEquals(1, playersDao.savePlayers(Arrays.asList(player(1, 1), player(2, 0))));
        // Player 1 was deleted by its status-1 resave, so only player 2 remains for episode 101.
        assertEquals(1, playersDao.getPlayersByEpisode(episode(101, 1, 0)).size());
    }
}
