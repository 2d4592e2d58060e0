/*
 * Lists the episodes of the anime from the "animes" extra, as returned by EpisodeRepository, with
 * a button that flips between two orders and reloads the list. Tapping an episode logs
 * episode_click and opens PlaySelectActivity for that episode. On each resume the screen shows a
 * rating dialog when the stored play and vote counters pass a check against the remote rate time.
 * Otherwise it shows the shared interstitial when that ad is ready and ads are enabled.
 */
package br.anime.tv.animetv.animes.online.module.animes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.app.Analytics;
import br.anime.tv.animetv.animes.online.base.BaseActivity;
import br.anime.tv.animetv.animes.online.base.HeaderFooterAdapter;
import br.anime.tv.animetv.animes.online.dao.EpisodeRepository;
import br.anime.tv.animetv.animes.online.dao.PlayersDao;
import br.anime.tv.animetv.animes.online.entity.animes;
import br.anime.tv.animetv.animes.online.entity.episodes;
import br.anime.tv.animetv.animes.online.module.ad.InterstitialAdManager;
import br.anime.tv.animetv.animes.online.module.animes.adapter.EpisodesAdapter;
import br.anime.tv.animetv.animes.online.module.firebase.RemoteConfigManager;
import br.anime.tv.animetv.animes.online.module.player.PlayVideoActivity;
import br.anime.tv.animetv.animes.online.module.player.dialog.PlayerDialogs;

import java.util.HashMap;
import java.util.List;

import common.Prefs;
import common.AppLog;

public class EpispdesListActivity extends BaseActivity implements View.OnClickListener {

    TextView titleText;
    RecyclerView recyclerView;
    EpisodesAdapter adapter;
    View sortButton;
    ImageView sortIcon;
    animes anime;
    String tag = EpispdesListActivity.class.getSimpleName();
    EpisodeRepository episodeDao = new EpisodeRepository();
    PlayersDao playersDao = new PlayersDao();
    /**
     * Starts true. Both repository calls pass its negation, so the first list is requested with
     * false.
     */
    boolean ascending = true;
    /**
     * 设置剧集
     */
    private void setupEpisodes() {
        // The anime field set here is also read by the item listener and by the sort handler.
        anime = (animes) getIntent().getSerializableExtra("animes");
        List<episodes> episodes = episodeDao.listEpisodesByAnime(anime, !ascending);
        adapter.setEpisodes(episodes,anime);
        adapter.setItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, View view, int position) {
                // The cast assumes every clicked item is an episodes object.
                episodes episode = (episodes) item;
                //点击event事件
                HashMap<String,String> params = new HashMap<>();
                params.put("animeId", String.valueOf(anime.getId()));
                params.put("episodeId", String.valueOf(episode.getId()));
                Analytics.logEvent("episode_click",params);

                PlaySelectActivity.start(EpispdesListActivity.this, anime,episode);
            }
        });
        titleText.setText(anime.getName());
    }
    private void bindViews() {
        titleText = findViewById(R.id.text_animes_name);
        recyclerView = findViewById(R.id.rv_epispdes);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is created here, so setupEpisodes must run after bindViews.
        adapter = new EpisodesAdapter(this);
        recyclerView.setAdapter(adapter);
        sortButton = findViewById(R.id.rel_qpispdes_sort);
        sortIcon = findViewById(R.id.img_epispdes_sort);
        sortButton.setOnClickListener(this);
    }
    public static void launch(Context context, animes anime){
        Intent i = new Intent(context, EpispdesListActivity.class);
        i.putExtra("animes", anime);
        context.startActivity(i);
    }

    @Override
    public void onClick(View v) {
        // Only the sort button is registered with this listener in bindViews.
        if (v.getId() == R.id.rel_qpispdes_sort) {
            if (ascending) {
                HashMap<String,String> params = new HashMap<>();
                // The logged order comes from the state before the flip: "up" when switching to
                // descending, "down" when switching back.
                params.put("order", "up");
                Analytics.logEvent("order_click",params);
                ascending = false;
                sortIcon.setImageResource(R.mipmap.img_epispdes_sort_desc);
            } else {
                HashMap<String,String> params = new HashMap<>();
                params.put("order", "down");
                Analytics.logEvent("order_click",params);
                ascending = true;
                sortIcon.setImageResource(R.mipmap.img_epispdes_sort_asc);
            }
            // The list is fetched again from the repository with the new flag rather than reversed
            // in place.
            List<episodes> episodes = episodeDao.listEpisodesByAnime(anime, !ascending);
            adapter.setEpisodes(episodes,anime);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutResWithStatusBar(R.layout.activity_epispdes_list);
        // This call has the same side effect as in the detail screen: it makes sure the shared
        // interstitial exists and has started loading.
        InterstitialAdManager.getInstance(this);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        bindViews();
        setupEpisodes();
    }

    @Override
    public void onResume() {
        super.onResume();
        int playTimes = Prefs.getInt(this,PlayVideoActivity.PLAY_SUCCESS_TIMES_KEY);
        int playVoteTimes = Prefs.getInt(this,PlayVideoActivity.PLAY_VOTE_TIMES_KEY);
        AppLog.d(tag,"获取次数======="+playTimes+"==playVoteTimes=="+playVoteTimes);
        // The long from remote config is cast to int and reduced by one. A rate time of 3 gives
        // rateTime 2, so the dialog can appear only while playTimes is between 0 and 2.
        int rateTime =(int) RemoteConfigManager.getInstance().getRateTime() -1;
        // For example, playTimes 1 and playVoteTimes 0 pass this check. The vote counter then
        // becomes 1, so the next resume with the same playTimes skips the dialog.
        if (playTimes>=0&&playTimes<=rateTime&&playVoteTimes==playTimes-1){
            // Raising the vote counter to match playTimes keeps the dialog away until the play
            // counter rises again.
            Prefs.putInt(this,PlayVideoActivity.PLAY_VOTE_TIMES_KEY,playVoteTimes+1);
            Analytics.logEvent("rate_show");
            PlayerDialogs.showVoteDialog(this);
        }else if (InterstitialAdManager.getInstance(this).getInterstitialAd().isReady()&& RemoteConfigManager.getInstance().isEnabled()) {
            InterstitialAdManager.getInstance(this).getInterstitialAd().showAd();
        }
    }
}
