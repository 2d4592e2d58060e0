/*
 * Drives the app from a fresh start through Home to an anime's detail screen, its episode list and
 * the server choice, checking what each screen shows and which screen it starts next. Each test
 * begins from the Home screen that FreshStart.main() reaches after the splash, against a local
 * server started first so the splash can sync the catalogue and config. Screens are built with
 * next(), which follows the last started intent and records the controller so controllerOf() can
 * drive its lifecycle later. The class-level pt-rBR qualifier makes Brazil the locale's country
 * unless a test overrides it.
 */
package br.anime.tv.animetv.animes.online.module.animes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.anime.tv.animetv.animes.online.AppHost;
import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.dao.AnimeRepository;
import br.anime.tv.animetv.animes.online.dao.EpisodeRepository;
import br.anime.tv.animetv.animes.online.entity.episodes;
import br.anime.tv.animetv.animes.online.entity.players;
import br.anime.tv.animetv.animes.online.module.firebase.FreshStart;
import br.anime.tv.animetv.animes.online.module.main.MainActivity;
import br.anime.tv.animetv.animes.online.module.player.PlayVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.Prefs;
import de.greenrobot.event.EventBus;
import events.AdClosedEvent;

/** Home -> detail (play gate), episodes, server choice, on a device in Brazil. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class AnimeToServerTest extends FreshStart {
    /**
     * Home screen reached in home(), the starting point every test here clicks from.
     */
    private MainActivity main;

    @Before
    public void home() throws Exception {
        server = AppHost.startServer();
        main = FreshStart.main();
    }

    /**
     * Casts without a check, so the id must name a TextView in that activity's layout.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Advances the clock 100 ms first so pending adapter updates and layout run; only attached
     * children are read, so four laid-out episode rows give four strings in screen order.
     */
    private static List<String> rowTexts(RecyclerView list, int id) {
        AppHost.advance(Duration.ofMillis(100));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * EventBus subscriber counting AdClosedEvent posts; this EventBus finds subscriber methods by
     * the public name onEvent, so that name and visibility must stay.
     */
    public static class Closed {
        int count;

        public void onEvent(AdClosedEvent event) {
            count++;
        }
    }

    @Test
    public void detailFromHomeOpensEpisodes() {
        ((RecyclerView) main.findViewById(R.id.rv_animes_mas_vistos)).getChildAt(0).performClick();
        // The first most-viewed row starts the detail screen, and next() builds it from that
        // intent; the values below are that anime's fields as the local server's data gives them.
        AnimesDetailActivity detail = next(main, AnimesDetailActivity.class);
        assertEquals("Lâmina do Crepúsculo", text(detail, R.id.text_animes_name));
        assertEquals("2024", text(detail, R.id.text_animes_type));
        assertEquals("animes", text(detail, R.id.text_animes_voteaverage));
        assertEquals("8.7", text(detail, R.id.text_animes_vistos));
        assertEquals("Ação,Aventura,Fantasia", text(detail, R.id.text_animes_generos));
        assertTrue(text(detail, R.id.text_animes_detalles).startsWith("Um jovem espadachim"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.text_dublado).getVisibility());

        // With the pt-rBR locale and no SIM country set, the play gate passes and starts the
        // episode list.
        detail.findViewById(R.id.img_animes_detail_play).performClick();
        Intent episodes = shadowOf(detail).getNextStartedActivity();
        assertEquals(EpispdesListActivity.class.getName(), episodes.getComponent().getClassName());

        // Registered only around the back click so the count holds just what that click posts, and
        // unregistered before the asserts so it cannot leak into later tests.
        Closed closed = new Closed();
        EventBus.getDefault().register(closed);
        detail.findViewById(R.id.gobackView).performClick();
        EventBus.getDefault().unregister(closed);
        assertTrue(detail.isFinishing());
        // The back view both finishes the screen and posts exactly one AdClosedEvent.
        assertEquals(1, closed.count);
    }

    /** The play gate: SIM country, else the locale's; only BR opens the episodes. */
    @Test
    @Config(qualifiers = "en-rUS")
    public void playGateOutsideBrazilOpensTrailer() {
        // Home's recent episode opens the trailer too: with no app to view it, nothing opens.
        shadowOf(main.getApplication()).checkActivities(true);
        ((RecyclerView) main.findViewById(R.id.rv_episodios_recientes)).getChildAt(0).performClick();
        // With checkActivities(true) the trailer's view intent resolves to no activity, so nothing
        // is recorded and the click must absorb the failed start for the test to go on.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Turned off so the explicit detail intent is recorded without a resolution check.
        shadowOf(main.getApplication()).checkActivities(false);
        ((RecyclerView) main.findViewById(R.id.rv_animes_mas_vistos)).getChildAt(0).performClick();
        AnimesDetailActivity detail = next(main, AnimesDetailActivity.class);
        View play = detail.findViewById(R.id.img_animes_detail_play);
        play.performClick();
        // Under en-rUS with no SIM country the gate falls back to the locale's US and starts a
        // view intent on the video site's root instead of the episodes.
        Intent trailer = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, trailer.getAction());
        assertEquals("https://www.youtube.com/", trailer.getDataString());
        // The trailer path also logs an Analytics user_level event with level 1.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.equals("user_level {level=1}")));
        // No app can open the link: nothing opens and the screen stays.
        shadowOf(detail.getApplication()).checkActivities(true);
        play.performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertFalse(detail.isFinishing());
        shadowOf(detail.getApplication()).checkActivities(false);

        // A br SIM country overrides the US locale, so the same button now opens the episode list.
        TelephonyManager telephony = (TelephonyManager) detail.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso("br");
        play.performClick();
        assertEquals(EpispdesListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // The hidden way in: six quick taps on the name.
        for (int i = 0; i < 5; i++) {
            detail.findViewById(R.id.text_animes_name).performClick();
        }
        // Five taps started nothing; the taps come with no clock advance between them.
        assertNull(shadowOf(detail).getNextStartedActivity());
        // The sixth tap opens the episode list.
        detail.findViewById(R.id.text_animes_name).performClick();
        assertEquals(EpispdesListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void simCountryOutsideBrazilLocksABrazilianLocale() {
        ((RecyclerView) main.findViewById(R.id.rv_animes_mas_vistos)).getChildAt(0).performClick();
        AnimesDetailActivity detail = next(main, AnimesDetailActivity.class);
        // Here the Brazilian locale is overridden the other way: a US SIM country sends the play
        // click to the trailer, so a present SIM country wins over the locale.
        shadowOf((TelephonyManager) detail.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        detail.findViewById(R.id.img_animes_detail_play).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(detail).getNextStartedActivity().getAction());
    }

    @Test
    public void episodesAscendingToggleAndClick() {
        EpispdesListActivity.launch(main, new AnimeRepository().getAnimeById(1));
        EpispdesListActivity list = next(main, EpispdesListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_epispdes);
        ImageView icon = list.findViewById(R.id.img_epispdes_sort);
        // Opens ascending by episode number, four episodes for anime 1.
        assertEquals(Arrays.asList("Episódio 1", "Episódio 2", "Episódio 3", "Episódio 4"), rowTexts(rows, R.id.text_epispdes_name));

        // One click reverses the order and swaps the icon to the descending image;
        // getCreatedFromResId tells which mipmap the drawable came from.
        list.findViewById(R.id.rel_qpispdes_sort).performClick();
        assertEquals(Arrays.asList("Episódio 4", "Episódio 3", "Episódio 2", "Episódio 1"), rowTexts(rows, R.id.text_epispdes_name));
        assertEquals(R.mipmap.img_epispdes_sort_desc, shadowOf(icon.getDrawable()).getCreatedFromResId());

        list.findViewById(R.id.rel_qpispdes_sort).performClick();
        assertEquals("Episódio 1", rowTexts(rows, R.id.text_epispdes_name).get(0));
        assertEquals(R.mipmap.img_epispdes_sort_asc, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // After the second toggle the first row is episode 1; its click starts the server choice
        // with that episode serialized under "episodes", id 101.
        rows.getChildAt(0).performClick();
        Intent select = shadowOf(list).getNextStartedActivity();
        assertEquals(PlaySelectActivity.class.getName(), select.getComponent().getClassName());
        assertEquals(101, ((episodes) select.getSerializableExtra("episodes")).getId());
    }

    /** After a counted play the vote dialog shows once, and never past rateTime - 1 plays. */
    @Test
    public void voteDialogOncePerCountedPlay() {
        // One counted play stored before the list opens makes the list show the vote dialog on
        // start and raise the vote counter to 1.
        Prefs.putInt(main, PlayVideoActivity.PLAY_SUCCESS_TIMES_KEY, 1);
        EpispdesListActivity.launch(main, new AnimeRepository().getAnimeById(1));
        EpispdesListActivity list = next(main, EpispdesListActivity.class);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(1, Prefs.getInt(main, PlayVideoActivity.PLAY_VOTE_TIMES_KEY));
        ShadowDialog.getLatestDialog().dismiss();

        // A pause and resume with unchanged counters must not show the dialog again.
        controllerOf(list).pause().resume();
        Prefs.putInt(main, PlayVideoActivity.PLAY_SUCCESS_TIMES_KEY, 3);
        Prefs.putInt(main, PlayVideoActivity.PLAY_VOTE_TIMES_KEY, 2);
        // With three counted plays and two votes already recorded, this resume must not show a
        // second dialog either, so the shown count stays 1.
        controllerOf(list).pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void serverChoiceListsTheEpisodesPlayers() {
        // Opens the server choice for anime 1, episode 101, and runs the loop until the players
        // load, fetched from the players route with episodeId=101.
        PlaySelectActivity.start(main, new AnimeRepository().getAnimeById(1), new EpisodeRepository().getEpisodeById(101));
        PlaySelectActivity select = next(main, PlaySelectActivity.class);
        AppHost.runUntil(() -> select.playersAdapter.getDataCount() > 0, 10_000);
        RecyclerView rows = select.findViewById(R.id.recyclerview_players);
        assertEquals(Arrays.asList("Assistir HD (720P)", "Assistir FHD (1080P)", "Assistir SD (360P)"),
                rowTexts(rows, R.id.text_players_server));
        assertTrue(server.requests().contains("GET /braFileV2/players?episodeId=101"));

        // The second row (FHD) passes its player with server 2, the episode and the anime as
        // serializable extras to the player screen.
        rows.getChildAt(1).performClick();
        Intent play = shadowOf(select).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2, ((players) play.getSerializableExtra("players")).getServer());
        assertEquals(101, ((episodes) play.getSerializableExtra("episodes")).getId());
        assertEquals("Lâmina do Crepúsculo", ((br.anime.tv.animetv.animes.online.entity.animes) play.getSerializableExtra("animes")).getName());

        // An episode without players: the list stays empty.
        PlaySelectActivity.start(main, new AnimeRepository().getAnimeById(1), new EpisodeRepository().getEpisodeById(103));
        // Episode 103 has no players, so the adapter count never rises; a non-null LiveData value
        // is what marks the finished load.
        PlaySelectActivity empty = next(main, PlaySelectActivity.class);
        AppHost.runUntil(() -> empty.viewModel.getPlayersLiveData().getValue() != null, 10_000);
        assertEquals("Episódio 3", text(empty, R.id.text_epispdes_number));
        assertEquals(0, empty.playersAdapter.getDataCount());
    }
}
