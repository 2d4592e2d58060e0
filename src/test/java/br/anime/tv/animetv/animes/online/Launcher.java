/*
 * Prints what the app shows rather than asserting it. A StubServer feeds the splash, and the main
 * looper is driven until the catalogue is stored. Then each Home row is printed with the server's
 * request log, and firstText flattens a row item's visible texts for the printout.
 */
package br.anime.tv.animetv.animes.online;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.anime.tv.animetv.animes.online.app.DatabaseManager;
import br.anime.tv.animetv.animes.online.dao.AnimeRepository;
import br.anime.tv.animetv.animes.online.module.load.LoadActivity;
import br.anime.tv.animetv.animes.online.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StubServer;

/**
 * The app's start under its host (README: mvn test -Dtest=Launcher): the stand-in server, the
 * splash from the launcher icon, 3 s on, then what MainActivity's Home shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        StubServer server = AppHost.startServer();
        System.out.println("stand-in server: " + server.origin());
        LoadActivity splash = AppHost.splash().get();
        System.out.println("on top: " + splash.getClass().getSimpleName());
        // Waits up to 10 s for the splash's sync to store a first top-rated page. The result is
        // ignored, so the run goes on even if the sync never finishes.
        AppHost.runUntil(() -> new AnimeRepository().listTopRated(1) != null, 10_000);
        // Lets 3 s of posted work fall due. follow then throws an AssertionError if the splash
        // started anything other than MainActivity, or nothing.
        AppHost.advance(Duration.ofSeconds(3));
        MainActivity main = AppHost.follow(splash, MainActivity.class).get();
        // Two more seconds let Home's own posted work run before its views are read.
        AppHost.advance(Duration.ofSeconds(2));
        System.out.println("on top: " + main.getClass().getSimpleName() + ", title: "
                + ((TextView) main.findViewById(R.id.title)).getText() + ", "
                + ((TextView) main.findViewById(R.id.text_version)).getText());
        int[] rows = {R.id.rv_current_viewed, R.id.rv_episodios_recientes, R.id.rv_animes_recientes,
                R.id.rv_animes_mas_vistos, R.id.rv_animes_mas_populares};
        for (int id : rows) {
            RecyclerView row = main.findViewById(id);
            // A row that is not shown prints as hidden. Otherwise its adapter's full count is
            // printed, which can exceed the children laid out, and the first child's texts are
            // added only when a child exists.
            System.out.println("Home row " + main.getResources().getResourceEntryName(id) + ": "
                    + (row.isShown() ? row.getAdapter().getItemCount() + " items" : "hidden")
                    + (row.isShown() && row.getChildCount() > 0 ? ", first: " + firstText(row.getChildAt(0)) : ""));
        }
        System.out.println("server log:");
        server.requests().forEach(line -> System.out.println("  " + line));
        DatabaseManager.getInstance(main).closeDatabase();
        server.stop();
    }

    /** The texts the item shows, joined. */
    private static String firstText(View view) {
        // Hidden or gone views give an empty string, so they never reach the join. A TextView
        // gives its text, and a ViewGroup joins its children's non-empty texts with " | ". For
        // example, a card with title "A", a gone badge and subtitle "B" gives "A | B"; any other
        // view gives "".
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) texts.append(texts.length() > 0 ? " | " : "").append(text);
        }
        return texts.toString();
    }
}
