/*
 * Shows the playback sources for one episode and passes the chosen one to the video player. The
 * caller passes the anime and episode as Serializable intent extras. onCreate builds the views and
 * adapter, attaches the view-model observer, then reads the extras and asks the view model to load
 * players for the episode id; the results are pushed into PlayersAdapter. A tapped row is logged
 * to analytics and opens PlayVideoActivity. A remote-config flag gates both the banner and the
 * interstitial, and each resume may show a rating dialog instead, based on counters stored in
 * Prefs.
 */
package br.anime.tv.animetv.animes.online.module.animes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.app.Analytics;
import br.anime.tv.animetv.animes.online.base.BaseActivity;
import br.anime.tv.animetv.animes.online.base.HeaderFooterAdapter;
import br.anime.tv.animetv.animes.online.dao.PlayersDao;
import br.anime.tv.animetv.animes.online.entity.animes;
import br.anime.tv.animetv.animes.online.entity.episodes;
import br.anime.tv.animetv.animes.online.entity.players;
import br.anime.tv.animetv.animes.online.module.animes.adapter.PlayersAdapter;
import br.anime.tv.animetv.animes.online.module.animes.vm.PlayersViewModel;
import br.anime.tv.animetv.animes.online.module.ad.InterstitialAdManager;
import br.anime.tv.animetv.animes.online.module.firebase.RemoteConfigManager;
import br.anime.tv.animetv.animes.online.module.player.PlayVideoActivity;
import br.anime.tv.animetv.animes.online.module.player.dialog.PlayerDialogs;
import br.anime.tv.animetv.animes.online.net.HttpResult;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import java.util.HashMap;
import java.util.List;

import common.AppLog;
import common.Prefs;

/**
 * 选择播放源界面
 */
public class PlaySelectActivity extends BaseActivity {

    String TAG = PlaySelectActivity.class.getSimpleName();
    TextView episodesNumberText;
    TextView animesNameText;
    //选择西班牙语
    View espanolLatinoLine;
    //选择360字幕
    View subtitles360Line;
    //选择720字幕
    View subtitles720Line;
    //选择1080字幕
    View subtitles1080Line;
    RecyclerView playersRecycler;
    PlayersAdapter playersAdapter;
    //当前动漫
    animes anime;
    //当前选择的集数
    episodes episode;
    PlayersViewModel viewModel;
    PlayersDao playersDao = new PlayersDao();

    MaxAdView adView;

    /**
     * Packs the anime and episode under the keys "animes" and "episodes", which readIntentExtras
     * reads back by the same names, so the keys in both places must stay in step.
     */
    public static void start(Context context, animes anime, episodes episode) {
        Intent starter = new Intent(context, PlaySelectActivity.class);
        starter.putExtra("animes", anime);
        starter.putExtra("episodes", episode);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutResWithStatusBar(R.layout.activity_play_select);
        // The returned instance is not kept here; onResume fetches it again through getInstance
        // when it decides whether to show an interstitial.
        InterstitialAdManager.getInstance(this);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        // The order matters: initViews creates playersAdapter, which the observer fills, and
        // observePlayers creates viewModel, which readIntentExtras calls loadPlayers on. Swapping
        // these calls would dereference null fields.
        initViews();
        observePlayers();
        readIntentExtras();
    }




    /**
     * Logs a player_click event with the anime, episode and player ids plus the player's
     * resolution string, then starts playback with the same three objects. Needs anime and episode
     * to be set, which readIntentExtras does during onCreate.
     */
    private void openPlayer(players players) {
        HashMap<String, String> params = new HashMap<>();
        params.put("animeId", String.valueOf(anime.getId()));
        params.put("episodeId", String.valueOf(episode.getId()));
        params.put("playerId", String.valueOf(players.getId()));
        params.put("resolution", players.getResolution());
        Analytics.logEvent("player_click", params);
        PlayVideoActivity.start(this, anime, episode, players);
    }


    /**
     * Both extras must be present, because a missing one makes the getNums or getName call throw.
     * The episode id then drives the player request, so no list appears until this runs.
     */
    private void readIntentExtras() {
        anime = (animes) getIntent().getSerializableExtra("animes");
        episode = (episodes) getIntent().getSerializableExtra("episodes");
        episodesNumberText.setText(getString(R.string.episodios_name,
                episode.getNums()));
        animesNameText.setText(anime.getName());
        viewModel.loadPlayers(episode.getId());
    }

    private void observePlayers() {
        viewModel = ViewModelProviders.of(this).get(PlayersViewModel.class);

        // Observing with the activity as owner ties delivery to its lifecycle. A result whose data
        // is null is ignored and leaves the previous list on screen, while an empty list clears
        // the adapter through setPlayers.
        viewModel.getPlayersLiveData().observe(this, new Observer<HttpResult<List<players>>>() {
            @Override
            public void onChanged(HttpResult<List<players>> listHttpResponse) {
                if (listHttpResponse.getData() != null) {
                    AppLog.debug(TAG, "onChanged====" + episode.getId() + "=====" + listHttpResponse.getData().size());
                    playersAdapter.setPlayers(listHttpResponse.getData());
                }
            }
        });
    }


    private void initViews() {
        episodesNumberText = findViewById(R.id.text_epispdes_number);
        animesNameText = findViewById(R.id.text_animes_name);
        //选择西班牙
        espanolLatinoLine = findViewById(R.id.line_espanol_latino);
        //选择360
        subtitles360Line = findViewById(R.id.line_subtitulos_360);
        //选择720
        subtitles720Line = findViewById(R.id.line_subtitulos_720);
        //选择1080
        subtitles1080Line = findViewById(R.id.line_subtitulos_1080);

        //播放源列表
        playersRecycler = findViewById(R.id.recyclerview_players);
        playersRecycler.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false));
        playersAdapter = new PlayersAdapter(this);
        playersRecycler.setAdapter(playersAdapter);
        // Items arrive as Object from the base adapter; they are the players entries held by
        // PlayersAdapter, so the cast holds.
        playersAdapter.setItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, View view, int position) {
                players players = (players) item;
                openPlayer(players);
            }
        });

        adView = findViewById(R.id.maxadview);

        // When the flag is off, the banner is hidden and never loaded, and onResume also skips the
        // interstitial.
        if (RemoteConfigManager.getInstance().isEnabled()) {
            adView.setVisibility(View.VISIBLE);
            adView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    AppLog.debug(TAG, "onAdLoadFailed");
                    adView.loadAd();
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    AppLog.debug(TAG, "onAdLoaded");
                    adView.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    AppLog.debug(TAG, "onAdClicked");
                }

                @Override
                public void onAdExpanded(MaxAd maxAd) {
                    AppLog.debug(TAG, "onAdExpanded");
                }

                @Override
                public void onAdCollapsed(MaxAd maxAd) {
                    AppLog.debug(TAG, "onAdCollapsed");
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    AppLog.debug(TAG, "onAdDisplayFailed");
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    AppLog.debug(TAG, "onAdDisplayed");
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    AppLog.debug(TAG, "onAdHidden");
                }
            });
            // The first banner request is made after the listener is attached, so its load result
            // reaches the callbacks above.
            adView.loadAd();
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //打开视频次数
        int playSuccessTimes = Prefs.getInt(this, PlayVideoActivity.PLAY_SUCCESS_TIMES_KEY);
        //评价弹窗记录次数
        int playVoteTimes = Prefs.getInt(this, PlayVideoActivity.PLAY_VOTE_TIMES_KEY);
        AppLog.debug(TAG, "获取次数=======" + playSuccessTimes + "==playVoteTimes==" + playVoteTimes);

        //满足条件弹出评价弹窗
        int rateTime = (int) RemoteConfigManager.getInstance().getRateTime();
        // With rateTime 3, playSuccessTimes 2 and playVoteTimes 1, the check passes (2 ≤ 2 and 1
        // == 2 − 1), the dialog shows and playVoteTimes is stored as 2. On the next resume with
        // the same counts, 2 ≠ 1, so control falls through to the interstitial. The dialog
        // therefore appears at most once for each value of playSuccessTimes, and only while that
        // value is below rateTime.
        if (playSuccessTimes >= 0 && playSuccessTimes <= (rateTime - 1) && playVoteTimes == (playSuccessTimes - 1)) {
            //弹出评价弹窗优先，记录次数加一
            Prefs.putInt(this, PlayVideoActivity.PLAY_VOTE_TIMES_KEY, ++playVoteTimes);
            Analytics.logEvent("rate_show");
            PlayerDialogs.showVoteDialog(this);
            // Returning here keeps the interstitial from being shown on top of the rating dialog.
            return;
        }


        //条件不足就看是否有广告播放广告
        if (InterstitialAdManager.getInstance(this).getInterstitialAd().isReady()
                && RemoteConfigManager.getInstance().isEnabled()) {
            // Only shows an ad that is already loaded; no load is requested from this method.
            InterstitialAdManager.getInstance(this).getInterstitialAd().showAd();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adView is assigned in initViews whether or not ads are enabled, so it is non-null here
        // once onCreate has run.
        adView.destroy();
    }


}
