/*
 * Checks AnimeRepository's paging, search and genre queries against the catalogue that
 * syncCatalogue stores. Results are compared as ids, so each expectation names exact animes and
 * their order. Each test syncs on its own before building a repository.
 */
package br.anime.tv.animetv.animes.online.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.anime.tv.animetv.animes.online.entity.animes;
import br.anime.tv.animetv.animes.online.module.main.SyncedMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the list screens rest on, on the catalogue the splash synced. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest extends SyncedMain {

    /**
     * Keeps the list's order, since several expectations depend on the order the repository
     * returns.
     */
    private static List<Integer> ids(List<animes> list) {
        List<Integer> ids = new ArrayList<>();
        for (animes a : list) {
            ids.add(a.getId());
        }
        return ids;
    }

    @Test
    public void pagesSkipWholePagesAndEndInNull() throws Exception {
        syncCatalogue();
        AnimeRepository repo = new AnimeRepository();
        // By name: 2 Clube, 5 Cozinha, 3 Detetive, 10 Expresso, 4 Guardiões, 1 Lâmina, 6 Noites ...
        assertEquals(Arrays.asList(2, 5, 3, 10, 4), ids(repo.listAnimesByName(1, 5)));
        // Page numbers start at 1 and skip whole pages. With 5 per page, page 2 starts at the
        // sixth anime and page 3 holds the last 2 of 12. Page 4, past the end, is null rather than
        // an empty list.
        assertEquals(Arrays.asList(1, 6), ids(repo.listAnimesByName(2, 5)).subList(0, 2));
        assertEquals(2, repo.listAnimesByName(3, 5).size());
        assertNull(repo.listAnimesByName(4, 5));
        // Movies by air date: 9, 10, 11.
        assertEquals(Arrays.asList(10), ids(repo.listMoviesByAired(2, 1)));
        assertNull(repo.listMoviesByAired(2, 3));
        // Dubbed: 10, 8, 4, 1 by id descending.
        assertEquals(Arrays.asList(4, 1), ids(repo.listDubbedPage(2, 2, null)));
        List<Integer> dubbed = ids(repo.listDubbedWithEpisodes(1, 2));
        dubbed.addAll(ids(repo.listDubbedWithEpisodes(2, 2)));
        // The TreeSet sorts both pages' ids together, so order within the pages is not fixed. Four
        // entries giving four distinct ids means each dubbed anime appears exactly once; a repeat
        // would leave fewer ids.
        assertEquals(Arrays.asList(1, 4, 8, 10), new ArrayList<>(new java.util.TreeSet<>(dubbed)));
        assertNull(repo.listDubbedWithEpisodes(3, 2));
    }

    @Test
    public void searchMatchesNameAlternativeNameAndGenres() throws Exception {
        syncCatalogue();
        AnimeRepository repo = new AnimeRepository();
        assertEquals(Arrays.asList(12), ids(repo.searchAnimes("Raposas")));
        assertEquals(Arrays.asList(10), ids(repo.searchAnimes("midnight")));
        // Genre Escolar, highest rating first.
        assertEquals(Arrays.asList(7, 2), ids(repo.searchAnimes("Escolar")));
        // No match gives null, not an empty list.
        assertNull(repo.searchAnimes("Terror"));
    }

    @Test
    public void genresLeaveOutAdultAndChinaTags() throws Exception {
        syncCatalogue();
        AnimeRepository repo = new AnimeRepository();
        // The order is plain character order, so "Ação" follows "Aventura" because 'ç' compares
        // above 'v'.
        assertEquals(Arrays.asList("Aventura", "Ação", "Comédia", "Drama", "Escolar", "Esportes", "Fantasia",
                "Ficção Científica", "Mistério", "Romance", "Sobrenatural"), new ArrayList<>(repo.listGenres()));
        // Cozinha (5) carries "china" too: it is still found under its other genres.
        assertEquals(Arrays.asList(7, 5, 2), ids(repo.listAnimesByGenre("Comédia")));
        assertNull(repo.listAnimesByGenre("Terror"));
    }
}
