/*
 * Shows dubbed animes in a two-column grid, limited to animes that have at least one player. The
 * first load runs on the app's executor: it builds animeIdSet by mapping each player to its
 * episode's anime id, then fetches the first page filtered by that set, with the activity's
 * loading indicator shown meanwhile. Later pull-down and pull-up loads run on the calling thread
 * and reuse the set from the first load. Both paths follow the same page rules: page 1 replaces
 * the list, later pages append, and a short page turns paging off.
 */
package br.anime.tv.animetv.animes.online.module.main.frag;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.app.App;
import br.anime.tv.animetv.animes.online.base.BaseActivity;
import br.anime.tv.animetv.animes.online.base.BaseFragment;
import br.anime.tv.animetv.animes.online.base.HeaderFooterAdapter;
import br.anime.tv.animetv.animes.online.dao.AnimeRepository;
import br.anime.tv.animetv.animes.online.dao.EpisodeRepository;
import br.anime.tv.animetv.animes.online.dao.PlayersDao;
import br.anime.tv.animetv.animes.online.entity.animes;
import br.anime.tv.animetv.animes.online.entity.episodes;
import br.anime.tv.animetv.animes.online.entity.players;
import br.anime.tv.animetv.animes.online.module.animes.AnimesDetailActivity;
import br.anime.tv.animetv.animes.online.module.main.adapter.AnimesAdapter;
import br.anime.tv.animetv.animes.online.utils.DateUtils;
import br.anime.tv.animetv.animes.online.view.pulltorefresh.PullToRefreshBase;
import br.anime.tv.animetv.animes.online.view.pulltorefresh.PullToRefreshRecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import common.AppLog;

public class EspanolLatinoFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<RecyclerView> {

    String tag = EspanolLatinoFragment.class.getSimpleName();

    PullToRefreshRecyclerView pullRefresh;

    private RecyclerView recyclerView;
    AnimesAdapter adapter;


    long page = 1;
    long pageSize = 50;

    AnimeRepository animesDao = new AnimeRepository();
    EpisodeRepository episodesDao = new EpisodeRepository();
    PlayersDao playersDao = new PlayersDao();
    /**
     * Anime ids to filter by. collectAnimeIds builds it on the background thread, and every later
     * load reads it, so the first load has to finish before a refresh can filter correctly.
     */
    Set<Integer> animeIdSet;

    private void loadAnimesInBackground() {
        // Taken at the start: the fragment may have left its activity by the time the task ends.
        final BaseActivity activity = (BaseActivity) getActivity();
        new AsyncTask<Void, Void, List<animes>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the main thread before the background work starts. Each branch of the
                // result handler dismisses the indicator.
                activity.showDefaultLoading();
            }

            @Override
            protected List<animes> doInBackground(Void... voids) {
                collectAnimeIds();
                // The id set has to be built before the query that filters by it.
                return animesDao.listDubbedPage(page, pageSize, animeIdSet);
            }

            @Override
            protected void onPostExecute(final List<animes> result) {
                super.onPostExecute(result);

                // onPostExecute already runs on the main thread, so runOnUiThread runs this block
                // at once.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a null result only the indicator is dismissed: the page stays as it
                        // was and the adapter keeps its items.
                        if (result == null) {
                            activity.dismissLoading();
                            return;
                        }
                        pullRefresh.setPullLoadEnabled(true);
                        if (result.size() < pageSize) { // 如果返回的数据是一页的数量说明可能可以加载更多 否则说明数据加载完了
                            pullRefresh.setPullLoadEnabled(false);
                        }

                        if (page == 1) {
                            adapter.replaceItems(result);
                        } else {
                            adapter.addItems(result);
                        }
                        pullRefresh.onPullDownRefreshComplete();
                        pullRefresh.onPullUpRefreshComplete();
                        pullRefresh.setLastUpdatedLabel();
                        activity.dismissLoading();
                    }
                });
            }
        }.executeOnExecutor(App.getInstance().getExecutor());
    }


    // Collects the ids of the animes that have at least one player
    private void collectAnimeIds() {
        List<players> playersList = playersDao.getPlayers();
        AppLog.d(tag, "playersList.size====" + playersList.size());
        // Each call replaces the old set with a new one. Several players of one anime add its id
        // once, and players whose episode is not found add nothing; for example, players on two
        // episodes of anime 3 plus one on an unknown episode give {3}.
        animeIdSet = new HashSet<>();
        for (players players : playersList) {
            episodes episode = episodesDao.getEpisodeById(players.getEpisodeId());
            if (episode != null) {
                animeIdSet.add(episode.getAnimeId());
            }
        }
    }

    private void initViews(View view) {
        pullRefresh = view.findViewById(R.id.ptr_recyclerView);
        pullRefresh.setPullLoadEnabled(true);
        pullRefresh.setPullRefreshEnabled(true);
        pullRefresh.setLastUpdatedLabel(DateUtils.formatTime(pullRefresh.getContext(), System.currentTimeMillis()));

        pullRefresh.setOnRefreshListener(this);
        recyclerView = pullRefresh.getRefreshableView();
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AnimesAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object itemBean, View container, int position) {
                AnimesDetailActivity.launch(getActivity(), (animes) itemBean);
            }
        });
    }

    private void loadAnimes() {
        // Runs on the calling thread with animeIdSet as the first background load left it.
        List<animes> listObj = animesDao.listDubbedPage(page, pageSize, animeIdSet);
        if (listObj == null) {
            if (page > 1) {
                // Steps back from a page that a pull-up advanced to, so the next pull-up asks for
                // that page again.
                page--;
            }
            pullRefresh.onPullDownRefreshComplete();
            pullRefresh.onPullUpRefreshComplete();
            return;
        }
        pullRefresh.setPullLoadEnabled(true);
        if (listObj.size() < pageSize) { // 如果返回的数据是一页的数量说明可能可以加载更多 否则说明数据加载完了
            pullRefresh.setPullLoadEnabled(false);
        }

        if (page == 1) {
            adapter.replaceItems(listObj);
        } else {
            adapter.addItems(listObj);
        }
        pullRefresh.onPullDownRefreshComplete();
        pullRefresh.onPullUpRefreshComplete();
        pullRefresh.setLastUpdatedLabel();
    }

    @Override
    public void onPullDownRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        page = 1;
        loadAnimes();
    }

    @Override
    public void onPullUpLoad(PullToRefreshBase<RecyclerView> refreshView) {
        // Advanced before loading, so loadAnimes fetches the next page.
        page = page + 1;
        loadAnimes();
    }


    /**
     * Only logs the visibility and whether the refresh view and the id set exist; nothing is
     * loaded here.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        AppLog.d(tag, "isVisible===" + isVisible);
        AppLog.d(tag, "ptr_recyclerView != null ===" + (pullRefresh != null));
        AppLog.d(tag, "episodesIdSet == null ===" + (animeIdSet == null));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_espanollatino, null);
        initViews(view);
        // initViews runs first because the background result handler uses pullRefresh and adapter.
        loadAnimesInBackground();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
