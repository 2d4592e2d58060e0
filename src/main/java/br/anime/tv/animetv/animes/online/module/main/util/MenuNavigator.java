/*
 * Drives the side menu by mapping each menu item's view id to one long-lived fragment and showing
 * it in the content_main container. The constructor connects every menu item and both right-hand
 * buttons to a listener supplied by the caller. It creates all ten fragments up front, but adds
 * only the home fragment. selectMenu then hides the current fragment, shows or adds the chosen
 * one, and reconfigures the title, search box and discord button. setTitleView and setSearchView
 * must be called before the first selectMenu, because it uses both views without checks.
 */
package br.anime.tv.animetv.animes.online.module.main.util;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.app.Analytics;
import br.anime.tv.animetv.animes.online.base.BaseFragment;
import br.anime.tv.animetv.animes.online.module.main.MainActivity;
import br.anime.tv.animetv.animes.online.module.main.frag.AnimesListFragment;
import br.anime.tv.animetv.animes.online.module.main.frag.FavoritesFragment;
import br.anime.tv.animetv.animes.online.module.main.frag.GenresFragment;
import br.anime.tv.animetv.animes.online.module.main.frag.HistoryFragment;
import br.anime.tv.animetv.animes.online.module.main.frag.HomeFragment;
import br.anime.tv.animetv.animes.online.module.main.frag.LatestAnimesFragment;
import br.anime.tv.animetv.animes.online.module.main.frag.MoviesFragment;
import br.anime.tv.animetv.animes.online.module.main.frag.PopularFragment;
import br.anime.tv.animetv.animes.online.module.main.frag.RecentFragment;
import br.anime.tv.animetv.animes.online.module.main.frag.SearchFragment;

import com.blankj.utilcode.util.KeyboardUtils;

import java.util.HashMap;

public class MenuNavigator {

    /**
     * Static and shared: SearchFragment reads it as the page name for click analytics. selectMenu
     * rewrites it, and it starts as the home title to match the initial selection.
     */
    public static String currentTitle = "Inicio";

    /**
     * Serves both as the view id of the highlighted menu row and as the key into fragments.
     */
    public int selectedMenuId = R.id.line_left_menu_home;

    TextView titleView;

    View searchView;

    MainActivity activity;

    /**
     * Keys are the menu row ids; the share row and the two buttons have no entry here.
     */
    HashMap<Integer, BaseFragment> fragments;

    View.OnClickListener clickListener;

    LinearLayout homeItem;
    LinearLayout searchItem;
    LinearLayout animesItem;
    LinearLayout genresItem;
    LinearLayout popularItem;
    LinearLayout recentItem;
    LinearLayout moviesItem;
    LinearLayout dubbedItem;
    LinearLayout favoritesItem;
    LinearLayout historyItem;
    LinearLayout shareItem;
    Button searchButton;
    Button discordButton;

    public MenuNavigator(MainActivity mainActivity, View.OnClickListener onClickListener) {
        fragments = new HashMap<>();
        activity = mainActivity;
        // Clicks are not handled here; every wired view reports to this caller-supplied listener.
        clickListener = onClickListener;

        homeItem = mainActivity.findViewById(R.id.line_left_menu_home);
        homeItem.setOnClickListener(clickListener);
        searchItem = mainActivity.findViewById(R.id.line_left_menu_search);
        searchItem.setOnClickListener(clickListener);
        animesItem = mainActivity.findViewById(R.id.line_left_menu_animes);
        animesItem.setOnClickListener(clickListener);
        genresItem = mainActivity.findViewById(R.id.line_left_menu_generos);
        genresItem.setOnClickListener(clickListener);
        popularItem = mainActivity.findViewById(R.id.line_left_menu_populares);
        popularItem.setOnClickListener(clickListener);
        recentItem = mainActivity.findViewById(R.id.line_left_menu_recientes);
        recentItem.setOnClickListener(clickListener);
        moviesItem = mainActivity.findViewById(R.id.line_left_menu_peliculas);
        moviesItem.setOnClickListener(clickListener);
        dubbedItem = mainActivity.findViewById(R.id.line_left_menu_dublado);
        dubbedItem.setOnClickListener(clickListener);
        favoritesItem = mainActivity.findViewById(R.id.line_left_menu_favoritos);
        favoritesItem.setOnClickListener(clickListener);
        historyItem = mainActivity.findViewById(R.id.line_left_menu_history);
        historyItem.setOnClickListener(clickListener);
        shareItem = mainActivity.findViewById(R.id.line_left_menu_share);
        shareItem.setOnClickListener(clickListener);
        searchButton = mainActivity.findViewById(R.id.btn_right_search);
        searchButton.setOnClickListener(clickListener);
        discordButton = mainActivity.findViewById(R.id.btn_right_discord);
        discordButton.setOnClickListener(clickListener);

        // Each fragment is created once and reused, so its state survives switching between menus.
        fragments.put(R.id.line_left_menu_home, new HomeFragment());
        fragments.put(R.id.line_left_menu_search, new SearchFragment());
        fragments.put(R.id.line_left_menu_animes, new AnimesListFragment());
        fragments.put(R.id.line_left_menu_generos, new GenresFragment());
        fragments.put(R.id.line_left_menu_populares, new PopularFragment());
        fragments.put(R.id.line_left_menu_recientes, new RecentFragment());
        fragments.put(R.id.line_left_menu_peliculas, new MoviesFragment());
        fragments.put(R.id.line_left_menu_dublado, new LatestAnimesFragment());
        fragments.put(R.id.line_left_menu_favoritos, new FavoritesFragment());
        fragments.put(R.id.line_left_menu_history, new HistoryFragment());
        FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
        // Only the initially selected fragment is added now; the others are added the first time
        // selectMenu picks them.
        transaction.add(R.id.content_main, fragments.get(this.selectedMenuId));
        transaction.commit();
        // Highlights the home row so it matches the fragment just added.
        mainActivity.findViewById(this.selectedMenuId).setSelected(true);
    }

    /**
     * Switches from the current menu to menuClickedId in four steps: unhighlight and hide the old
     * fragment, add or resume the new one, show it, then highlight its row. Any exception inside
     * the try is only printed, and the header setup below runs either way. Example: from home to
     * favoritos, it hides HomeFragment, adds FavoritesFragment on first use, sets the title to
     * menu_favoritos and hides the discord button.
     */
    public void selectMenu(int menuClickedId) {
        try {
            BaseFragment selectedFrag;
            activity.findViewById(this.selectedMenuId).setSelected(false);
            // The old fragment is hidden in its own transaction, before the new one is touched.
            beginTransaction().hide(fragments.get(this.selectedMenuId)).commit();
            selectedFrag = fragments.get(menuClickedId);
            // Hiding and showing do not move a fragment through lifecycle callbacks, so an
            // already-added fragment gets onResume called directly to refresh it.
            if (selectedFrag.isAdded()) {
                selectedFrag.onResume();
            } else {
                beginTransaction().add(R.id.content_main, selectedFrag).show(selectedFrag).commit();
            }
            // Both branches reach this show, so a newly added fragment is shown a second time,
            // which has no further effect.
            FragmentTransaction ft = beginTransaction().show(selectedFrag);
            selectedFrag.setVisibleToUser(true);
            ft.commit();
            // Updated only after the transactions are queued; if anything above throws, the old id
            // stays selected.
            this.selectedMenuId = menuClickedId;
            activity.findViewById(menuClickedId).setSelected(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Resets the header to its default state first; each branch below then changes only what
        // differs.
        titleView.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.GONE);
        // Hides the keyboard on every selection, including a switch to the search menu.
        KeyboardUtils.hideSoftInput(activity);
        HashMap<String, String> map = new HashMap<>();
        // Compares the field, not the argument, so after a failed switch the header is rebuilt for
        // the menu that is still selected.
        if (selectedMenuId == R.id.line_left_menu_home) {
            titleView.setText(R.string.app_nam_main);
            currentTitle = "Inicio";
            discordButton.setVisibility(View.VISIBLE);
            map.put("menu", "Inicio");
            Analytics.logEvent("sidebar_click", map);
        } else if (selectedMenuId == R.id.line_left_menu_search) {
            // Search is the only menu that replaces the title and buttons with the search box.
            titleView.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            discordButton.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            map.put("menu", "Buscar");
            currentTitle = "Buscar";
            Analytics.logEvent("sidebar_click", map);
        } else if (selectedMenuId == R.id.line_left_menu_animes) {
            titleView.setText(R.string.menu_animes);
            map.put("menu", "Animes");
            discordButton.setVisibility(View.GONE);
            currentTitle = "Animes";
            Analytics.logEvent("sidebar_click", map);
        } else if (selectedMenuId == R.id.line_left_menu_generos) {
            titleView.setText(R.string.menu_generos);
            discordButton.setVisibility(View.GONE);
            map.put("menu", "Generos");
            currentTitle = "Generos";
            Analytics.logEvent("sidebar_click", map);
        } else if (selectedMenuId == R.id.line_left_menu_populares) {
            titleView.setText(R.string.menu_populares);
            map.put("menu", "Populares");
            discordButton.setVisibility(View.GONE);
            currentTitle = "Populares";
            Analytics.logEvent("sidebar_click", map);
        } else if (selectedMenuId == R.id.line_left_menu_recientes) {
            titleView.setText(R.string.menu_recientes);
            map.put("menu", "recentes");
            discordButton.setVisibility(View.GONE);
            currentTitle = "Recientes";
            Analytics.logEvent("sidebar_click", map);
        } else if (selectedMenuId == R.id.line_left_menu_peliculas) {
            titleView.setText(R.string.menu_peliculas);
            map.put("menu", "Películas");
            discordButton.setVisibility(View.GONE);
            currentTitle = "Películas";
            Analytics.logEvent("sidebar_click", map);
        } else if (selectedMenuId == R.id.line_left_menu_dublado) {
            titleView.setText(R.string.text_dublados);
            map.put("menu", "dublados");
            discordButton.setVisibility(View.GONE);
            currentTitle = "Dublados";
            Analytics.logEvent("sidebar_click", map);
        } else if (selectedMenuId == R.id.line_left_menu_favoritos) {
            titleView.setText(R.string.menu_favoritos);
            map.put("menu", "Favoritos");
            discordButton.setVisibility(View.GONE);
            currentTitle = "Favoritos";
            Analytics.logEvent("sidebar_click", map);
        } else if (selectedMenuId == R.id.line_left_menu_history) {
            titleView.setText(R.string.menu_history);
            map.put("menu", "History");
            discordButton.setVisibility(View.GONE);
            currentTitle = "History";
            Analytics.logEvent("sidebar_click", map);
        }
    }

    /**
     * Returns a new transaction on each call; each caller commits its own.
     */
    private FragmentTransaction beginTransaction() {
        return activity.getSupportFragmentManager().beginTransaction();
    }

    /**
     * Must be set before selectMenu runs, because selectMenu changes this view's visibility on
     * every call.
     */
    public void setSearchView(View view) {
        searchView = view;
    }

    /**
     * Must be set before selectMenu runs, because selectMenu sets its text and visibility on every
     * call.
     */
    public void setTitleView(TextView textView) {
        titleView = textView;
    }
}
