/*
 * Screen listing the user's favourite animes in a two-column grid, read from FavoriteDao.
 * initViews wires the list, the click handling and the empty view in onCreate. refreshFavorites
 * re-reads the favourites on every onResume, so changes made elsewhere show on return. Tapping a
 * favourite opens the anime detail screen for the anime it wraps.
 */
package br.anime.tv.animetv.animes.online.module.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.base.BaseActivity;
import br.anime.tv.animetv.animes.online.base.HeaderFooterAdapter;
import br.anime.tv.animetv.animes.online.dao.FavoriteDao;
import br.anime.tv.animetv.animes.online.entity.Animes4FavoriteObj;
import br.anime.tv.animetv.animes.online.module.animes.AnimesDetailActivity;
import br.anime.tv.animetv.animes.online.module.main.adapter.FavoriteAdapter;
import br.anime.tv.animetv.animes.online.utils.DateUtils;
import br.anime.tv.animetv.animes.online.view.pulltorefresh.PullToRefreshRecyclerView;

import com.safedk.android.utils.Logger;

import java.util.List;

public class FavoriteActivity extends BaseActivity {
    private RecyclerView recyclerView;

    FavoriteAdapter adapter;

    FavoriteDao favoriteDao = new FavoriteDao();

    PullToRefreshRecyclerView  refreshView;

    View emptyView;
    ImageView emptyImage;

    /**
     * Resets to the list-visible state first, then switches to the empty view when the query
     * returns null or no rows. In that case the adapter is left untouched, so it still holds its
     * previous items, only hidden.
     */
    private void refreshFavorites(){
        refreshView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        List<Animes4FavoriteObj> favorites = favoriteDao.listFavorites();
        if(favorites == null || favorites.isEmpty()){
            refreshView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        adapter.replaceItems(favorites);
    }

    private void initViews() {
        refreshView = findViewById(R.id.ptr_recyclerView);
        // Pull-to-refresh and pull-to-load are both off; the widget serves only as the container
        // of its inner RecyclerView.
        refreshView.setPullLoadEnabled(false);
        refreshView.setPullRefreshEnabled(false);
        // The last-updated label is set once, to the time the screen was created.
        refreshView.setLastUpdatedLabel(DateUtils.formatTime(refreshView.getContext(), System.currentTimeMillis()));

        recyclerView = refreshView.getRefreshableView();
        GridLayoutManager  mgr = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mgr);

        adapter = new FavoriteAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, View view, int position) {
                // Items are Animes4FavoriteObj wrappers; the detail screen is given the inner
                // anime from getAnimes().
                Animes4FavoriteObj animes4FavoriteObj = (Animes4FavoriteObj) item;
                AnimesDetailActivity.launch(FavoriteActivity.this, animes4FavoriteObj.getAnimes());
            }
        });

        emptyView = findViewById(R.id.line_no_data);
        emptyImage = findViewById(R.id.img_empty_view);
        emptyImage.setImageResource(R.mipmap.img_empty_favorite);
    }

    public static void start(Context context){
        Intent intent = new Intent(context, FavoriteActivity.class);
        // No extras are passed; the screen reads everything it shows from the database.
        startActivityChecked(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutResWithStatusBar(R.layout.activity_favorite);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate has already run initViews by now, and refreshFavorites needs those views.
        refreshFavorites();
    }

    // Starts the activity unless the intent is null
    public static void startActivityChecked(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
