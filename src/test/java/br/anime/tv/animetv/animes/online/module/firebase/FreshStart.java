package br.anime.tv.animetv.animes.online.module.firebase;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import br.anime.tv.animetv.animes.online.AppHost;
import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.app.DatabaseManager;
import br.anime.tv.animetv.animes.online.base.BaseActivity;
import br.anime.tv.animetv.animes.online.dao.AnimeRepository;
import br.anime.tv.animetv.animes.online.dao.EpisodeRepository;
import br.anime.tv.animetv.animes.online.module.animes.PlaySelectActivity;
import br.anime.tv.animetv.animes.online.module.load.LoadActivity;
import br.anime.tv.animetv.animes.online.module.main.MainActivity;
import br.anime.tv.animetv.animes.online.module.main.util.UpdateChecker;
import br.anime.tv.animetv.animes.online.module.player.PlayVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Remote config is fetched once per process (RemoteConfigManager's static instance, made by the
 * splash): forget() drops it and the statics an answer left, so the next splash fetches again, from
 * the app-config.json that serve() wrote into a copy of the stand-in data (the server's stub.data).
 */
public abstract class FreshStart {
    public static final String ADS_OFF = "{\"onver\":1,\"upver\":1,\"isForce\":false,\"rateTime\":3,"
            + "\"playBefore\":true,\"playInternal\":false,\"loadad\":false,\"vCast\":true}";
    public static final String ADS_OFF_UPDATE_ABOVE = "{\"onver\":1,\"upver\":2,\"isForce\":true,\"app\":\"Nova versão\","
            + "\"url\":\"https://store.example/app\",\"desc\":\"Atualize já\",\"rateTime\":5,\"playBefore\":false,"
            + "\"playInternal\":true,\"loadad\":false,\"vCast\":false}";

    private static final List<ActivityController<?>> started = new ArrayList<>();

    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    protected StubServer server;

    @Before
    public void forgetEarlierRuns() {
        forget();
    }

    @After
    public void closeApp() {
        forget();
        DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).closeDatabase();
        if (server != null) server.stop();
    }

    /** Builds the screen that from started last, kept so forget() can end it. */
    public static <T extends BaseActivity> T next(Activity from, Class<T> type) {
        return keep(AppHost.follow(from, type));
    }

    /** Ends the screens this class started (they leave EventBus) and forgets the fetched config. */
    public static void forget() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).destroy();
            } catch (RuntimeException alreadyDestroyed) {
            }
        }
        started.clear();
        RemoteConfigManager.instance = null;
        RemoteConfigManager.remoteEnabled = true;
        UpdateChecker.dialogShown = false;
        System.clearProperty("stub.data");
        BaseActivity.finishAll();
    }

    /** Serves stubs/data from dir with this app-config.json; null leaves it out (the route fails). */
    public static void serve(Path dir, String config) throws IOException {
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs/data"))) {
            for (Path file : files) Files.copy(file, dir.resolve(file.getFileName()));
        }
        if (config == null) Files.delete(dir.resolve("app-config.json"));
        else Files.writeString(dir.resolve("app-config.json"), config);
        System.setProperty("stub.data", dir.toString());
    }

    /** The launcher icon's start: splash until the catalogue and the config are in, 3 s, Home. */
    public static MainActivity main() {
        LoadActivity splash = keep(AppHost.splash());
        AppHost.runUntil(() -> new AnimeRepository().listTopRated(1) != null
                && RemoteConfigManager.getInstance().getUpdateInfo() != null, 10_000);
        AppHost.advance(Duration.ofSeconds(3));
        MainActivity main = keep(AppHost.follow(splash, MainActivity.class));
        AppHost.advance(Duration.ofSeconds(2));
        return main;
    }

    /** Server choice for the episode, its first listed player clicked: the player screen. */
    public static PlayVideoActivity player(BaseActivity from, int episodeId) {
        PlaySelectActivity.start(from, new AnimeRepository().getAnimeById(episodeId / 100),
                new EpisodeRepository().getEpisodeById(episodeId));
        PlaySelectActivity select = keep(AppHost.follow(from, PlaySelectActivity.class));
        RecyclerView players = select.findViewById(R.id.recyclerview_players);
        AppHost.runUntil(() -> players.getAdapter().getItemCount() > 0, 10_000);
        players.measure(0, 0);
        players.layout(0, 0, 1000, 1000);
        players.getChildAt(0).performClick();
        PlayVideoActivity player = keep(AppHost.follow(select, PlayVideoActivity.class));
        AppHost.advance(Duration.ofMillis(100));
        return player;
    }

    /** Keeps the controller so forget() can end the screen. */
    public static <T extends BaseActivity> T keep(ActivityController<T> controller) {
        started.add(controller);
        return controller.get();
    }

    /** The controller of a screen this class started. */
    @SuppressWarnings("unchecked")
    public static <T extends BaseActivity> ActivityController<T> controllerOf(T activity) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) return (ActivityController<T>) controller;
        }
        throw new AssertionError(activity + " was not started here");
    }

    /** How often the tag logged this line (the ad managers log each callback, Analytics each event). */
    public static long logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(start)).count();
    }
}
