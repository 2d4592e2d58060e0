/*
 * Builds the home screen: a pull-to-refresh scroll view holding horizontal rows for watch history,
 * latest episodes, recent animes, most visited and top rated animes, plus a banner ad slot.
 * initViews wires each row's adapter and click handler, and refreshData fills every row from the
 * repositories in one pass and then ends the refresh indicator. The needsLoad flag gates the flow:
 * the first fill comes from a 1.5 s delayed task posted in onCreateView, and pull-down and
 * onResume refresh only after that first fill has run. EventBus events trigger a refill or attach
 * and detach the shared ad view.
 */
package br.anime.tv.animetv.animes.online.module.main.frag;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.app.Analytics;
import br.anime.tv.animetv.animes.online.base.BaseActivity;
import br.anime.tv.animetv.animes.online.base.BaseFragment;
import br.anime.tv.animetv.animes.online.base.HeaderFooterAdapter;
import br.anime.tv.animetv.animes.online.config.DeviceInfo;
import br.anime.tv.animetv.animes.online.dao.AnimeRepository;
import br.anime.tv.animetv.animes.online.dao.EpisodeRepository;
import br.anime.tv.animetv.animes.online.dao.ViewedEpisodeRepository;
import br.anime.tv.animetv.animes.online.entity.animes;
import br.anime.tv.animetv.animes.online.entity.episodes;
import br.anime.tv.animetv.animes.online.module.ad.BannerAdManager;
import br.anime.tv.animetv.animes.online.module.animes.AnimesDetailActivity;
import br.anime.tv.animetv.animes.online.module.animes.PlaySelectActivity;
import br.anime.tv.animetv.animes.online.module.firebase.RemoteConfigManager;
import br.anime.tv.animetv.animes.online.module.main.adapter.HomeEpisodesAdapter;
import br.anime.tv.animetv.animes.online.module.main.adapter.HomeEpisodesWithAdAdapter;
import br.anime.tv.animetv.animes.online.module.main.adapter.MostViewedAnimesAdapter;
import br.anime.tv.animetv.animes.online.module.main.adapter.PopularAnimesAdapter;
import br.anime.tv.animetv.animes.online.module.main.adapter.RecentAnimesAdapter;
import br.anime.tv.animetv.animes.online.module.main.view.HomePtrScrollView;
import br.anime.tv.animetv.animes.online.view.pulltorefresh.PullToRefreshBase;

import com.applovin.mediation.ads.MaxAdView;
import com.safedk.android.utils.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import events.DataLoadedEvent;
import events.BackPressedEvent;
import common.AppLog;

public class HomeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ScrollView> {

    /**
     * Log tag for the AppLog debug lines written in onPause and in the DataLoadedEvent handler.
     */
    String tag = HomeFragment.class.getSimpleName();

    HomePtrScrollView ptrScrollView;

    LinearLayout currentViewedLayout;
    RecyclerView currentViewedRecycler;
    /**
     * Adapter for the watch history row; loadCurrentViewed gives it its episodes.
     */
    HomeEpisodesWithAdAdapter currentViewedAdapter;

    RecyclerView recentEpisodesRecycler;
    HomeEpisodesAdapter recentEpisodesAdapter;

    /**
     * Holds the banner; it is emptied in onPause and on a hide request, and refilled by
     * updateAdView.
     */
    LinearLayout adLayout;
    MaxAdView adView;

    RecyclerView recentAnimesRecycler;
    RecentAnimesAdapter recentAnimesAdapter;

    RecyclerView mostViewedRecycler;
    MostViewedAnimesAdapter mostViewedAdapter;

    RecyclerView popularRecycler;
    PopularAnimesAdapter popularAdapter;

    /**
     * Created once per fragment instance and called on the main thread, since every caller here is
     * a lifecycle callback, a click handler, a main-thread Handler task or an onEventMainThread
     * handler.
     */
    ViewedEpisodeRepository historyDao = new ViewedEpisodeRepository();
    AnimeRepository animeDao = new AnimeRepository();
    EpisodeRepository episodeDao = new EpisodeRepository();

    /**
     * True until refreshData first runs; while true, pull-down and onResume do nothing and the
     * first fill is left to the delayed task in onCreateView. Nothing sets it back to true, so
     * later fills come from pull-down, onResume and DataLoadedEvent.
     */
    boolean needsLoad = true;

    /**
     * Attaches the shared banner ad view, or hides the ad row when ads are disabled.
     */
    private void updateAdView() {

        // When remote config reports ads disabled, the row is hidden and no ad view is fetched;
        // otherwise the row is shown again, which matters if an earlier call hid it.
        if (!RemoteConfigManager.getInstance().isEnabled()) {
            adLayout.setVisibility(View.GONE);
            return;
        } else {
            adLayout.setVisibility(View.VISIBLE);
        }

        // The ad view comes from a manager looked up through the activity, so the same view can
        // already sit in another layout; it is sized to fill the row.
        adView = BannerAdManager.getInstance((BaseActivity) getActivity()).getAdView();
        adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        adView.setBackgroundColor(getContext().getColor(R.color.color_333333));
        // A View can have only one parent and addView throws IllegalStateException otherwise, so
        // the ad view is detached from its current parent first; removeAllViews then clears
        // whatever the row still held.
        ViewGroup parent = (ViewGroup) adView.getParent();
        if (parent != null) {
            parent.removeView(adView);
        }
        adLayout.removeAllViews();
        adLayout.addView(adView);

    }

    /**
     * Fills the top-rated row with up to 20 animes, passed to the adapter as the repository
     * returns them.
     */
    private void loadPopular() {
        popularAdapter.setAnimes(animeDao.listTopRated(20));
    }

    /**
     * Fills the most-visited row with up to 20 animes.
     */
    private void loadMostViewed() {
        mostViewedAdapter.setAnimes(animeDao.listMostVisited(20));
    }

    /**
     * Reloads every row in a fixed order on the calling thread, then stops the pull-to-refresh
     * indicator.
     */
    private void refreshData() {

        // Cleared before loading, so even a pass that throws counts as the first load and the
        // delayed task in onCreateView will not repeat it.
        needsLoad = false;

        // An exception aborts the remaining rows of this pass but is caught, so finishRefresh
        // below still runs; e.g. a failure in loadRecentAnimes leaves the most-visited and
        // top-rated rows with their previous content.
        try {
            loadCurrentViewed();
            loadRecentAnimes();
            loadExtra();
            loadMostViewed();
            loadPopular();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ptrScrollView.finishRefresh();

    }

    /**
     * Empty step in the refresh sequence, called between the recent-animes and most-visited rows.
     */
    private void loadExtra() {

    }

    /**
     * Feeds two rows from one query: up to 20 latest episodes go to the episode row together with
     * a map of their animes, and the same map supplies the recent-animes row.
     */
    private void loadRecentAnimes() {

        List<episodes> episodesList = episodeDao.listLatestEpisodes(20);

        // The map is read below with each episode's id as the key.
        HashMap<Integer, animes> episodeAnimes = animeDao.mapAnimesByEpisodes(episodesList);

        recentEpisodesAdapter.setEpisodes(episodesList, episodeAnimes);

        // One entry per episode, in the same order as the episode row; an id with no entry in the
        // map adds null to the list.
        List<animes> recentAnimesList = new ArrayList<>();
        for (episodes episode : episodesList) {
            recentAnimesList.add(episodeAnimes.get(episode.getId()));
        }

        recentAnimesAdapter.setRecentAnimes(recentAnimesList);

    }

    /**
     * Shows up to 20 watched episodes, or hides the whole section when the history is null or
     * empty.
     */
    private void loadCurrentViewed() {

        List<episodes> viewedList = historyDao.listViewedEpisodes();
        // Made visible first so that a section hidden on an earlier pass comes back once history
        // exists.
        currentViewedLayout.setVisibility(View.VISIBLE);
        if (viewedList == null || viewedList.size() == 0) {
            currentViewedLayout.setVisibility(View.GONE);
            return;
        }
        // subList returns a view of the first 20 elements rather than a copy; e.g. 35 entries
        // become indexes 0 to 19.
        if (viewedList.size() > 20) {
            viewedList = viewedList.subList(0, 20);
        }

        // Animes are mapped for the capped list only, so at most 20 lookups.
        currentViewedAdapter.setEpisodes(viewedList, animeDao.mapAnimesByEpisodes(viewedList), true);

    }

    /**
     * Binds views from the inflated layout and gives each row a horizontal LinearLayoutManager,
     * its adapter and a click handler; it must run before refreshData, which uses these fields.
     */
    private void initViews(View contentView) {

        ptrScrollView = contentView.findViewById(R.id.home_ptr_scrollview);
        // Only pull-down refresh is enabled, which is why onPullUpLoad is empty.
        ptrScrollView.setPullLoadEnabled(false);
        ptrScrollView.setPullRefreshEnabled(true);
        ptrScrollView.setLastUpdatedLabel();
        ptrScrollView.setOnRefreshListener(this);

        currentViewedLayout = contentView.findViewById(R.id.line_current_viewed);
        currentViewedRecycler = contentView.findViewById(R.id.rv_current_viewed);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        currentViewedRecycler.setLayoutManager(layoutManager);
        currentViewedAdapter = new HomeEpisodesWithAdAdapter(getActivity());
        currentViewedRecycler.setAdapter(currentViewedAdapter);
        currentViewedAdapter.setItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, View view, int position) {
                onCurrentViewedClick(item, view, position);
            }
        });

        recentEpisodesRecycler = contentView.findViewById(R.id.rv_episodios_recientes);
        LinearLayoutManager episodesLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recentEpisodesRecycler.setLayoutManager(episodesLayoutManager);
        recentEpisodesAdapter = new HomeEpisodesAdapter(getActivity());
        recentEpisodesRecycler.setAdapter(recentEpisodesAdapter);
        recentEpisodesAdapter.setItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, View view, int position) {
                onRecentEpisodeClick(item, view, position);
            }
        });

        // The ad row is only looked up here; its content is set by updateAdView.
        adLayout = contentView.findViewById(R.id.line_ad_root);

        recentAnimesRecycler = contentView.findViewById(R.id.rv_animes_recientes);
        LinearLayoutManager recentLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recentAnimesRecycler.setLayoutManager(recentLayoutManager);
        recentAnimesAdapter = new RecentAnimesAdapter(getActivity());
        recentAnimesRecycler.setAdapter(recentAnimesAdapter);
        // Each anime row logs a home_click event with its own module label and the anime id, then
        // opens the detail screen; the three anime handlers differ only in that label.
        recentAnimesAdapter.setItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, View view, int position) {
                animes anime = (animes) item;

                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("module", "Animes Recientes");
                paramsMap.put("animeId", String.valueOf(anime.getId()));
                Analytics.logEvent("home_click", paramsMap);

                AnimesDetailActivity.launch(getActivity(), anime);
            }
        });

        mostViewedRecycler = contentView.findViewById(R.id.rv_animes_mas_vistos);
        LinearLayoutManager mostViewedLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mostViewedRecycler.setLayoutManager(mostViewedLayoutManager);
        mostViewedAdapter = new MostViewedAnimesAdapter(getActivity());
        mostViewedRecycler.setAdapter(mostViewedAdapter);
        mostViewedAdapter.setItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, View view, int position) {
                animes anime = (animes) item;

                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("module", "Animes Mas Vistos");
                paramsMap.put("animeId", String.valueOf(anime.getId()));
                Analytics.logEvent("home_click", paramsMap);

                AnimesDetailActivity.launch(getActivity(), anime);
            }
        });

        popularRecycler = contentView.findViewById(R.id.rv_animes_mas_populares);
        LinearLayoutManager popularLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        popularRecycler.setLayoutManager(popularLayoutManager);
        popularAdapter = new PopularAnimesAdapter(getActivity());
        popularRecycler.setAdapter(popularAdapter);
        popularAdapter.setItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, View view, int position) {
                animes anime = (animes) item;

                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("module", "Animes Mas Populares");
                paramsMap.put("animeId", String.valueOf(anime.getId()));
                Analytics.logEvent("home_click", paramsMap);

                AnimesDetailActivity.launch(getActivity(), anime);
            }
        });

    }

    /**
     * Resumes a watched episode: the anime is looked up by the episode's anime id, and when none
     * is found the click does nothing, not even the analytics event.
     */
    private void onCurrentViewedClick(Object item, View view, int position) {
        episodes episode = (episodes) item;

        animes anime = animeDao.getAnimeById(episode.getAnimeId());
        if (anime != null) {

            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("module", "Seguir Viendo");
            paramsMap.put("animeId", String.valueOf(anime.getId()));
            paramsMap.put("episodeId", String.valueOf(episode.getId()));
            Analytics.logEvent("home_click", paramsMap);

            PlaySelectActivity.start(getActivity(), anime, episode);
        }
    }

    /**
     * Plays a latest episode when the device passes the canPlay check, otherwise opens the anime's
     * trailer link in another app; both paths log home_click first, and an unknown anime makes the
     * click do nothing.
     */
    private void onRecentEpisodeClick(Object item, View view, int position) {

        episodes episode = (episodes) item;

        animes anime = animeDao.getAnimeById(episode.getAnimeId());

        if (anime != null) {

            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("module", "Episodios Recientes");
            paramsMap.put("animeId", String.valueOf(anime.getId()));
            paramsMap.put("episodeId", String.valueOf(episode.getId()));
            Analytics.logEvent("home_click", paramsMap);

            if (DeviceInfo.getInstance(getActivity()).canPlay(getActivity())) {
                PlaySelectActivity.start(getActivity(), anime, episode);
            } else {
                // go to trailer
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(anime.getTrailer()));
                // Nothing opens if no installed app can view the link.
                try {
                    startActivityLogged(this, intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

                // A fresh map is used so the user_level event carries only the level; it is logged
                // on every trailer fallback, also when no app opened the link, because the
                // exception above is caught.
                paramsMap = new HashMap<>();
                paramsMap.put("level", "1");
                Analytics.logEvent("user_level", paramsMap);

            }

        }
    }

    /**
     * Ignored until the first fill has run; before that, the indicator started in onCreateView
     * keeps showing until the delayed task finishes it.
     */
    @Override
    public void onPullDownRefresh(PullToRefreshBase<ScrollView> refreshView) {

        if (!needsLoad) {
            refreshData();
        }

    }

    @Override
    public void onPullUpLoad(PullToRefreshBase<ScrollView> refreshView) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so both onEventMainThread handlers
        // receive events between those two callbacks.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.frag_home, null);
        initViews(contentView);

        // Shows the refresh indicator at once; finishRefresh at the end of refreshData stops it.
        ptrScrollView.setRefreshing(true, 0);

        // first load after a short delay, unless a load already happened meanwhile
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The Handler was created on the main thread in onCreateView, so this runs there
                // after 1500 ms; if a DataLoadedEvent was handled in the meantime, needsLoad is
                // already false and the load is skipped.
                if (needsLoad)
                    refreshData();

            }
        }, 1500);


        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * hideAd true empties the ad row; false re-runs updateAdView, which also re-checks remote
     * config before attaching the view.
     */
    public void onEventMainThread(BackPressedEvent backPressedEvent) {
        if (backPressedEvent.hideAd) {
            adLayout.removeAllViews();
        } else {
            updateAdView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.debug(tag, "onPause");
        // The ad view is detached every time the fragment pauses; onResume attaches it again
        // through updateAdView.
        adLayout.removeAllViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes every row on each return to the foreground once the first fill has happened;
        // on the first resume that fill is left to the delayed task.
        if (!needsLoad) {
            refreshData();
        }
        updateAdView();
    }

    /**
     * Refills every row on each DataLoadedEvent regardless of needsLoad, and clears needsLoad
     * through refreshData.
     */
    public void onEventMainThread(DataLoadedEvent event) {

        AppLog.debug(tag, "onEventMainThread LoadCompleteEvent");
        refreshData();

    }

    /**
     * Starts the intent from the given fragment after writing a debug line through the imported
     * Logger; a null intent is logged but not started. ActivityNotFoundException from
     * startActivity reaches the caller, and onRecentEpisodeClick catches it.
     */
    public static void startActivityLogged(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }
}
