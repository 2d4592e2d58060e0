/*
 * Checks the Favorites and History screens against database rows the app writes itself: the heart
 * on the detail screen writes favorites, and ViewedEpisodeRepository.saveViewed writes history the
 * way the player would. Each test opens Home through SyncedMain's startMain, reaches the screen
 * from the drawer with menu and AppHost.follow, and checks the empty state first. It then writes
 * rows, reopens the screen, and checks the order of the list and the intent a tapped row starts.
 * The history test also checks the clear dialog.
 */
package br.anime.tv.animetv.animes.online.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.anime.tv.animetv.animes.online.AppHost;
import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.app.DatabaseManager;
import br.anime.tv.animetv.animes.online.dao.AnimeRepository;
import br.anime.tv.animetv.animes.online.dao.EpisodeRepository;
import br.anime.tv.animetv.animes.online.dao.ViewedEpisodeRepository;
import br.anime.tv.animetv.animes.online.entity.Animes4FavoriteObj;
import br.anime.tv.animetv.animes.online.entity.Episodes4ViewedObj;
import br.anime.tv.animetv.animes.online.entity.animes;
import br.anime.tv.animetv.animes.online.entity.episodes;
import br.anime.tv.animetv.animes.online.module.animes.AnimesDetailActivity;
import br.anime.tv.animetv.animes.online.module.animes.PlaySelectActivity;
import br.anime.tv.animetv.animes.online.view.pulltorefresh.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Favorites and history, on rows the app itself writes. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesHistoryTest extends SyncedMain {

    /**
     * Builds the detail screen through resume, with the anime of that id in the "animes" extra.
     */
    private ActivityController<AnimesDetailActivity> detail(int animeId) {
        Intent intent = new Intent(main, AnimesDetailActivity.class)
                .putExtra("animes", new AnimeRepository().getAnimeById(animeId));
        return Robolectric.buildActivity(AnimesDetailActivity.class, intent).setup();
    }

    private void heart(ActivityController<AnimesDetailActivity> detail) {
        detail.get().findViewById(R.id.line_animes_favorite).performClick();
        AppHost.advance(Duration.ofSeconds(1)); // favorites are ordered by the time of the click
    }

    /**
     * Reads every favorite row straight from the DAO; the close sits in finally so that each open
     * is paired with a close even when the query throws.
     */
    private List<Animes4FavoriteObj> favoriteRows() throws Exception {
        DatabaseManager manager = DatabaseManager.getInstance(main);
        manager.openDatabase();
        try {
            return manager.getHelper().getFavoriteDao().queryForAll();
        } finally {
            manager.closeDatabase();
        }
    }

    @Test
    public void heartSavesFavoritesListedNewestFirst() throws Exception {
        startMain();
        menu(R.id.line_left_menu_favoritos);
        FavoriteActivity favorites = AppHost.follow(main, FavoriteActivity.class).get();
        // With no favorites saved, the screen shows the no-data view in place of the list.
        assertTrue(favorites.findViewById(R.id.line_no_data).isShown());
        assertFalse(favorites.findViewById(R.id.ptr_recyclerView).isShown());
        favorites.finish();

        // Animes 3 and 8 are hearted once each, and 12 is hearted twice on the same screen, which
        // sets its favorite and then clears it.
        heart(detail(3));
        heart(detail(8));
        ActivityController<AnimesDetailActivity> twelve = detail(12);
        heart(twelve);
        heart(twelve);
        // Opened again, the detail reads the cleared row as no favorite; the heart sets it again.
        ActivityController<AnimesDetailActivity> again = detail(12);
        heart(again);
        heart(again);
        // Toggling off keeps the row with isFavorite 0 rather than deleting it, so three animes
        // give three rows, and anime 12's row is cleared after its fourth click.
        List<Animes4FavoriteObj> rows = favoriteRows();
        assertEquals(3, rows.size());
        assertEquals(0, rows.stream().filter(r -> r.getId() == 12).findFirst().get().getIsFavorite());

        menu(R.id.line_left_menu_favoritos);
        favorites = AppHost.follow(main, FavoriteActivity.class).get();
        assertFalse(favorites.findViewById(R.id.line_no_data).isShown());
        RecyclerView list = ((PullToRefreshRecyclerView) favorites.findViewById(R.id.ptr_recyclerView)).getRefreshableView();
        // Only the two rows with the favorite set are listed; anime 12's cleared row is left out.
        assertEquals(2, list.getAdapter().getItemCount());
        // The list is newest first: position 0 is anime 8, hearted a second after anime 3, which
        // sits at position 1.
        tap(list, 0);
        Intent next = shadowOf(favorites).getNextStartedActivity();
        assertEquals(AnimesDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Piloto da Órbita Zero", ((animes) next.getSerializableExtra("animes")).getName());
        tap(list, 1);
        assertEquals("Detetive do Bairro Nublado",
                ((animes) shadowOf(favorites).getNextStartedActivity().getSerializableExtra("animes")).getName());
    }

    @Test
    public void viewedEpisodesShowInHistoryUntilCleared() throws Exception {
        startMain();
        menu(R.id.line_left_menu_history);
        HistoryActivity history = AppHost.follow(main, HistoryActivity.class).get();
        assertTrue(history.findViewById(R.id.line_no_data).isShown());
        history.finish();

        // As the player saves a viewed episode when it pauses.
        ViewedEpisodeRepository viewed = new ViewedEpisodeRepository();
        // A fixed base time; each episode's view time is 1000 later than the one before, so 801 is
        // the newest.
        long time = 1_700_000_000_000L;
        for (int episodeId : new int[]{102, 801}) {
            episodes episode = new EpisodeRepository().getEpisodeById(episodeId);
            // The record comes from the episode itself and is marked viewed at position 1000 of
            // duration 5000, the state a paused player leaves behind.
            Episodes4ViewedObj record = episode.getEpisodes4ViewedObj();
            record.setIs_viewed(1);
            record.setPosition_player(1000);
            record.setDuration(5000);
            record.setViewTime(time += 1000);
            // saveViewed returns 1 for the one row written.
            assertEquals(1, viewed.saveViewed(record));
        }

        menu(R.id.line_left_menu_history);
        history = AppHost.follow(main, HistoryActivity.class).get();
        RecyclerView list = ((PullToRefreshRecyclerView) history.findViewById(R.id.ptr_recyclerView)).getRefreshableView();
        // Both viewed episodes are listed, and position 1 holds the older one, 102, whose anime
        // title is checked.
        assertEquals(2, list.getAdapter().getItemCount());
        TextView title = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text_animes_name);
        assertEquals("Lâmina do Crepúsculo", title.getText().toString());
        // Tapping the newest row, 801, opens the server-choice screen with that episode in its
        // "episodes" extra.
        tap(list, 0);
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(PlaySelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(801, ((episodes) next.getSerializableExtra("episodes")).getId());

        // Clearing asks for confirmation first; the positive button deletes the history.
        history.findViewById(R.id.line_clear_history).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(history.getString(R.string.history_delete_content),
                ((TextView) dialog.findViewById(R.id.textview_content)).getText().toString());
        dialog.findViewById(R.id.btn_postive).performClick();
        // Idling the main looper runs the UI work posted after the delete, before the screen is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(history.findViewById(R.id.line_no_data).isShown());
        assertEquals(0, list.getAdapter().getItemCount());
        // With no rows left, the repository returns null rather than an empty list.
        assertNull(viewed.listViewedEpisodes());
    }
}
