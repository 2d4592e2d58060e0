/*
 * Shows dubbed animes that have episodes in a two-column grid with pull-down refresh and pull-up
 * paging. The page counter is the shared state: pull-down resets it to 1, pull-up advances it, and
 * only then does loadAnimes read it, replacing the list on page 1 and appending on later pages. A
 * page shorter than pageSize turns paging off, and a null result steps the counter back. Tapping
 * an item opens its detail screen.
 */
package br.anime.tv.animetv.animes.online.module.main.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.base.BaseFragment;
import br.anime.tv.animetv.animes.online.base.HeaderFooterAdapter;
import br.anime.tv.animetv.animes.online.dao.AnimeRepository;
import br.anime.tv.animetv.animes.online.entity.animes;
import br.anime.tv.animetv.animes.online.module.animes.AnimesDetailActivity;
import br.anime.tv.animetv.animes.online.module.main.adapter.LatestAnimesAdapter;
import br.anime.tv.animetv.animes.online.utils.DateUtils;
import br.anime.tv.animetv.animes.online.view.pulltorefresh.PullToRefreshBase;
import br.anime.tv.animetv.animes.online.view.pulltorefresh.PullToRefreshRecyclerView;

import java.util.List;

public class LatestAnimesFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<RecyclerView> {


    PullToRefreshRecyclerView pullRefresh;

    private RecyclerView recyclerView;
    LatestAnimesAdapter adapter;


    /**
     * One-based page index read by loadAnimes. It is changed only by the two refresh callbacks and
     * by loadAnimes when a query returns null.
     */
    long page = 1;
    /**
     * Rows per page. A page with fewer rows than this ends paging.
     */
    long pageSize = 50;

    AnimeRepository animesDao = new AnimeRepository();


    private void initViews(View view) {
        pullRefresh = view.findViewById(R.id.ptr_recyclerView);
        pullRefresh.setPullLoadEnabled(true);
        pullRefresh.setPullRefreshEnabled(true);
        pullRefresh.setLastUpdatedLabel(DateUtils.formatTime(pullRefresh.getContext(), System.currentTimeMillis()));

        pullRefresh.setOnRefreshListener(this);
        recyclerView = pullRefresh.getRefreshableView();
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LatestAnimesAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object itemBean, View container, int position) {
                // Items are cast to animes, so the adapter must hold only that type.
                AnimesDetailActivity.launch(getActivity(), (animes) itemBean);
            }
        });
    }

    /**
     * Loads the current page on the calling thread. A null result leaves the adapter as it is,
     * goes back from a pull-up's page to the last page shown and finishes the refresh state.
     */
    private void loadAnimes() {
        List<animes> listObj = animesDao.listDubbedWithEpisodes(page, pageSize);
        if (listObj == null) {
            if (page > 1) {
                // Example: a pull-up moved page from 4 to 5; a null result sets it back to 4, so
                // the next pull-up asks for page 5 again.
                page--;
            }
            pullRefresh.onPullDownRefreshComplete();
            pullRefresh.onPullUpRefreshComplete();
            return;
        }

        // Example: with 50 rows per page, a page of 50 keeps pull-up on, and a page of 12 turns it
        // off until a later full page turns it back on.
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
        // Advanced before loading so that loadAnimes fetches the next page.
        page = page + 1;
        loadAnimes();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the frag_animes layout, inflated without a parent. initViews must run before
        // loadAnimes, which uses pullRefresh and adapter.
        View view = inflater.inflate(R.layout.frag_animes, null);
        initViews(view);
        loadAnimes();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
