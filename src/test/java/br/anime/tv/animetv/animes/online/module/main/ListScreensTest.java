/*
 * Exercises the menu's list screens on the catalogue that SyncedMain's startMain syncs: search,
 * the paged anime and movie lists, genres, popular, recent and dubbed, plus the most-viewed and
 * Spanish Latino fragments. Each test opens a screen with menu, reads the shown names through
 * names and taps rows through tap. openedAnime then checks the detail intent the tapped row
 * started. The paging tests add animes with AnimeRepository.saveAnimes and drive the view with
 * pull: false is a pull-up for the next page of 50, and true is a pull-down that reloads page 1.
 */
package br.anime.tv.animetv.animes.online.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.anime.tv.animetv.animes.online.AppHost;
import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.app.App;
import br.anime.tv.animetv.animes.online.dao.AnimeRepository;
import br.anime.tv.animetv.animes.online.entity.animes;
import br.anime.tv.animetv.animes.online.module.animes.AnimesDetailActivity;
import br.anime.tv.animetv.animes.online.module.main.frag.EspanolLatinoFragment;
import br.anime.tv.animetv.animes.online.module.main.frag.MostViewedFragment;
import br.anime.tv.animetv.animes.online.module.main.util.MenuNavigator;
import br.anime.tv.animetv.animes.online.view.pulltorefresh.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

/** The menu's list screens on the catalogue the splash synced. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest extends SyncedMain {

    /**
     * Takes the next activity the screen started, which removes it from Robolectric's queue,
     * requires it to be the detail screen, and returns the name of the anime in its "animes"
     * extra.
     */
    private String openedAnime(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(AnimesDetailActivity.class.getName(), next.getComponent().getClassName());
        return ((animes) next.getSerializableExtra("animes")).getName();
    }

    /**
     * Idling the main looper runs the search that the text change sets off, so the list is current
     * when it is read.
     */
    private void type(EditText field, String text) {
        field.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchListsMatchesAndOpensDetail() throws Exception {
        startMain();
        menu(R.id.btn_right_search);
        assertTrue(main.findViewById(R.id.rel_search_input).isShown());
        EditText field = main.findViewById(R.id.edit_search);
        RecyclerView list = shownList();
        // Search results are laid out in a grid of two columns.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        type(field, "drama");
        assertEquals(Arrays.asList("Piloto da Órbita Zero", "O Jardim das Lanternas",
                "Detetive do Bairro Nublado", "Noites de Neon"), names(list));
        // An empty query clears the results rather than listing the whole catalogue.
        type(field, "");
        assertEquals(0, list.getAdapter().getItemCount());
        type(field, "Twilight");
        assertEquals(Arrays.asList("Lâmina do Crepúsculo"), names(list));
        tap(list, 0);
        assertEquals("Lâmina do Crepúsculo", openedAnime(main));
        // The Analytics lines record both the typed keyword and the tapped anime, id 1, on the
        // page Buscar.
        List<String> events = ShadowLog.getLogsForTag("Analytics").stream().map(l -> l.msg).collect(Collectors.toList());
        assertTrue(events.toString(), events.contains("search_keyword {keyword=Twilight}"));
        assertTrue(events.toString(), events.contains("content_click {animeId=1, page=Buscar}"));
        // The clear button empties both the field and the results.
        main.findViewById(R.id.img_search_clear).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Animes of the genre Teste, ids 100 + k, named prefix and k in two digits, for k from..to-1. */
    private static List<animes> numbered(String prefix, int from, int to, String type) {
        List<animes> list = new ArrayList<>();
        for (int k = from; k < to; k++) {
            animes extra = new animes();
            extra.setId(100 + k);
            // The number is padded to two digits, so prefix Z with k 5 gives "Z05", and names sort
            // in the same order as their numbers.
            extra.setName(String.format("%s%02d", prefix, k));
            extra.setType(type);
            extra.setGenres("Teste");
            list.add(extra);
        }
        return list;
    }

    @Test
    public void animesListPagesFiftyAtATime() throws Exception {
        startMain();
        // saveAnimes returns the number of animes written, 60 here.
        assertEquals(60, new AnimeRepository().saveAnimes(numbered("Z", 0, 60, null)));
        menu(R.id.line_left_menu_animes);
        RecyclerView list = shownList();
        PullToRefreshRecyclerView pullView = (PullToRefreshRecyclerView) list.getParent();
        // Page 1: the 12 stand-in animes by name, then Z00..Z37.
        assertEquals(50, names(list).size());
        assertEquals("Clube de Astronomia Estrela Cadente", names(list).get(0));
        assertEquals("Z37", names(list).get(49));
        // Scrolling to the last of the 50 rows puts the list at its end for the pull-up; idling
        // lets the scroll take effect first.
        list.scrollToPosition(49);
        shadowOf(Looper.getMainLooper()).idle();
        pull(pullView, false);
        List<String> shown = names(list);
        // Page 2 adds Z38 to Z59, which is 22 names for 72 in all, and the set of 72 shows that no
        // name repeats.
        assertEquals(72, shown.size());
        assertEquals("Z38", shown.get(50));
        assertEquals(72, new HashSet<>(shown).size());
        // The short page turned pull-up off: a page past the end is never asked for.
        list.scrollToPosition(71);
        shadowOf(Looper.getMainLooper()).idle();
        pull(pullView, false);
        assertEquals(72, names(list).size());
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A pull-down at the top reloads only page 1, back to 50 rows.
        pull(pullView, true);
        assertEquals(50, names(list).size());

        // With 100 animes the second page is full, so pull-up stays on and asks for a page past
        // the end: nothing changes, and a pull-down still reloads page 1.
        new AnimeRepository().saveAnimes(numbered("Z", 60, 88, null));
        // Scrolling to 49 loads page 2 and reaches 100; at 99 the pull asks for page 3, which is
        // empty, so the list stays at 100.
        for (int scrollTo : new int[]{49, 99}) {
            list.scrollToPosition(scrollTo);
            shadowOf(Looper.getMainLooper()).idle();
            pull(pullView, false);
            assertEquals(100, names(list).size());
        }
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(pullView, true);
        assertEquals(50, names(list).size());
    }

    @Test
    public void moviesPullUpPastTheLastPageEndsAndAsksForThatPageAgain() throws Exception {
        startMain();
        // 48 movies, F00 to F47, of type filmes; the 48th is held back and saved later.
        List<animes> movies = numbered("F", 0, 48, "filmes");
        new AnimeRepository().saveAnimes(movies.subList(0, 47)); // with the 3 stand-in movies: one full page
        menu(R.id.line_left_menu_peliculas);
        RecyclerView list = shownList();
        PullToRefreshRecyclerView pullView = (PullToRefreshRecyclerView) list.getParent();
        assertEquals(50, names(list).size());
        list.scrollToPosition(49);
        shadowOf(Looper.getMainLooper()).idle();
        // This pull-up finds no page 2 yet, and the loading footer is hidden again.
        pull(pullView, false);
        assertEquals(View.GONE, pullView.getChildAt(2).getVisibility()); // the "Loading..." footer
        // Once the 48th movie exists, a second pull-up asks for page 2 again and adds it, giving
        // 51 rows.
        new AnimeRepository().saveAnimes(movies.subList(47, 48));
        pull(pullView, false);
        assertEquals(51, names(list).size());
    }

    @Test
    public void genreOpensItsAnimesAndSearchLineReturnsToSearch() throws Exception {
        startMain();
        menu(R.id.line_left_menu_generos);
        RecyclerView genres = shownList();
        // Eleven genres, in the order the screen lists them.
        assertEquals(Arrays.asList("Aventura", "Ação", "Comédia", "Drama", "Escolar", "Esportes", "Fantasia",
                "Ficção Científica", "Mistério", "Romance", "Sobrenatural"), names(genres));
        // The row is found by name, so the tap does not depend on where Escolar sits.
        tap(genres, names(genres).indexOf("Escolar"));
        GenerosAnimesActivity genre = AppHost.follow(main, GenerosAnimesActivity.class).get();
        RecyclerView list = ((PullToRefreshRecyclerView) genre.findViewById(R.id.ptr_recyclerView)).getRefreshableView();
        assertEquals(Arrays.asList("Saque Perfeito", "Clube de Astronomia Estrela Cadente"), names(list));
        tap(list, 1);
        assertEquals("Clube de Astronomia Estrela Cadente", openedAnime(genre));
        // The genre screen's search line finishes that screen and switches Home to search, while
        // MenuNavigator.currentTitle still holds the genre's name.
        genre.findViewById(R.id.line_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(genre.isFinishing());
        assertTrue(main.findViewById(R.id.rel_search_input).isShown());
        assertEquals("Escolar", MenuNavigator.currentTitle);
        // A genre no anime has: an empty list.
        GenerosAnimesActivity.start(main, "Terror");
        genre = AppHost.follow(main, GenerosAnimesActivity.class).get();
        list = ((PullToRefreshRecyclerView) genre.findViewById(R.id.ptr_recyclerView)).getRefreshableView();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void popularRecentMoviesAndDubbedFromTheMenu() throws Exception {
        startMain();
        menu(R.id.line_left_menu_populares);
        List<String> popular = names(shownList());
        // Popular lists all 12 catalogue animes; only its first two are checked by name.
        assertEquals(12, popular.size());
        assertEquals(Arrays.asList("Piloto da Órbita Zero", "Lâmina do Crepúsculo"), popular.subList(0, 2));
        tap(shownList(), 1);
        assertEquals("Lâmina do Crepúsculo", openedAnime(main));

        menu(R.id.line_left_menu_recientes);
        List<String> recent = names(shownList());
        assertEquals(12, recent.size());
        assertEquals(Arrays.asList("Vila das Raposas Brancas", "Saque Perfeito"), recent.subList(0, 2));
        tap(shownList(), 0);
        assertEquals("Vila das Raposas Brancas", openedAnime(main));

        menu(R.id.line_left_menu_peliculas);
        assertEquals(Arrays.asList("O Jardim das Lanternas", "Expresso da Meia-Noite", "Os Últimos Samurais Mecânicos"),
                names(shownList()));
        tap(shownList(), 2);
        assertEquals("Os Últimos Samurais Mecânicos", openedAnime(main));

        // The dubbed list's order is not fixed here, so names are compared as sets and the tap is
        // checked against whichever comes first.
        menu(R.id.line_left_menu_dublado);
        assertEquals(new HashSet<>(Arrays.asList("Lâmina do Crepúsculo", "Guardiões da Maré Alta",
                "Piloto da Órbita Zero", "Expresso da Meia-Noite")), new HashSet<>(names(shownList())));
        tap(shownList(), 0);
        assertEquals(names(shownList()).get(0), openedAnime(main));
    }

    @Test
    public void mostViewedAndEspanolLatinoShowWhenAdded() throws Exception {
        startMain();
        // This fragment has no menu entry, so it is added to Home's content directly; idling lets
        // its load fill the list.
        Fragment mostViewed = new MostViewedFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.content_main, mostViewed).commitNow();
        RecyclerView list = ((PullToRefreshRecyclerView) mostViewed.getView().findViewById(R.id.ptr_recyclerView)).getRefreshableView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, names(list).size());
        assertEquals("Lâmina do Crepúsculo", names(list).get(0));
        tap(list, 0);
        assertEquals("Lâmina do Crepúsculo", openedAnime(main));

        Fragment latino = new EspanolLatinoFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.content_main, latino).commitNow();
        RecyclerView latinoList = ((PullToRefreshRecyclerView) latino.getView().findViewById(R.id.ptr_recyclerView)).getRefreshableView();
        // The Spanish Latino list loads off the main thread, so the check polls until the list has
        // items, up to the 10_000 limit.
        assertTrue(AppHost.runUntil(() -> latinoList.getAdapter().getItemCount() > 0, 10_000));
        assertEquals(Arrays.asList("Expresso da Meia-Noite", "Piloto da Órbita Zero", "Guardiões da Maré Alta",
                "Lâmina do Crepúsculo"), names(latinoList));
        tap(latinoList, 1);
        assertEquals("Piloto da Órbita Zero", openedAnime(main));
        // Opening the detail from a row must not finish Home.
        assertFalse(main.isFinishing());

        // Removed while its first load still runs: the load ends without a crash or a loading dialog left up.
        latino = new EspanolLatinoFragment();
        // The fragment is removed right after it is added, before its first load can finish.
        main.getSupportFragmentManager().beginTransaction().add(R.id.content_main, latino).commitNow();
        main.getSupportFragmentManager().beginTransaction().remove(latino).commitNow();
        // An empty task submitted to the app executor after the load acts as a marker: the test
        // treats the load as run once the marker is done, and idling then delivers any UI work the
        // load posted.
        Future<?> loaded = App.getInstance().getExecutor().submit(() -> { });
        assertTrue(AppHost.runUntil(loaded::isDone, 10_000));
        shadowOf(Looper.getMainLooper()).idle();
        // No loading dialog from the removed fragment may be left showing.
        assertFalse(main.isLoadingShowing());
    }
}
