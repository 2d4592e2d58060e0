/*
 * Plays one episode full screen with ExoPlayer, saves where the viewer stopped, and runs rewarded
 * ads and analytics events around playback. onCreate reads the anime, episode and player entries
 * from the intent and builds the player. It then resolves the play URL: for server 2 it fetches
 * the link and pulls a play_url value out of the response, and otherwise it uses the link as is.
 * Either way the URL travels as a PlayLinkEvent over EventBus to onEventMainThread, which builds a
 * cached media source and prepares the player. Player callbacks then drive shared state: firstPlay
 * gates restoring and saving the position, while accumulatedViewTime and viewStartTime sum the
 * watch time that trackViewTime checks against the ad schedule.
 */
package br.anime.tv.animetv.animes.online.module.player;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.app.Analytics;
import br.anime.tv.animetv.animes.online.app.MyApplication;
import br.anime.tv.animetv.animes.online.base.BaseActivity;
import br.anime.tv.animetv.animes.online.config.DeviceInfo;
import br.anime.tv.animetv.animes.online.dao.ViewedEpisodeRepository;
import br.anime.tv.animetv.animes.online.entity.Episodes4ViewedObj;
import br.anime.tv.animetv.animes.online.entity.animes;
import br.anime.tv.animetv.animes.online.entity.episodes;
import br.anime.tv.animetv.animes.online.entity.players;
import br.anime.tv.animetv.animes.online.module.ad.RewardedAdManager;
import br.anime.tv.animetv.animes.online.module.firebase.RemoteConfigManager;
import br.anime.tv.animetv.animes.online.module.main.dialog.AppDialogs;
import br.anime.tv.animetv.animes.online.module.player.dialog.PlayerDialogs;
import br.anime.tv.animetv.animes.online.module.player.view.MyPlayerControlView15;
import br.anime.tv.animetv.animes.online.module.player.view.MyPlayerView15;
import br.anime.tv.animetv.animes.online.net.HttpRequest;
import br.anime.tv.animetv.animes.online.net.HttpResult;
import br.anime.tv.animetv.animes.online.net.RawHttpCallback;
import br.anime.tv.animetv.animes.online.utils.StringUtils;
import br.anime.tv.animetv.animes.online.view.AppLoadingLayoutLive;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

import common.AppLog;
import common.Prefs;
import de.greenrobot.event.EventBus;
import events.PlayButtonEvent;
import events.PlayLinkEvent;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers itself as the player's AnalyticsListener in initPlayer, so the load, state and error
 * overrides below run for that one player instance; the View.OnClickListener method is empty.
 */
public class PlayVideoActivity extends BaseActivity implements View.OnClickListener, AnalyticsListener {
    String tag = PlayVideoActivity.class.getSimpleName();
    /**
     * Prefs key for the count of exits in which playback had reached at least 100 ms; exitActivity
     * increments it.
     */
    public static String PLAY_SUCCESS_TIMES_KEY = "KEY_PLAY_SUCCESS_TIMES";
    public static String PLAY_VOTE_TIMES_KEY = "KEY_PLAY_VOTE_TIMES";

     WebView webView;
     PlayVideoWebHelper webHelper;
     SimpleExoPlayer player;
     DefaultBandwidthMeter bandwidthMeter;
     MyPlayerView15 playerView;
     AppLoadingLayoutLive loadingLayout;

    animes anime;
    episodes episode;
    ViewedEpisodeRepository viewedEpisodeDao = new ViewedEpisodeRepository();

    String linkUrl = "";
    players playerInfo;
    String playUrl;
    /**
     * Stays true until the first STATE_READY. Until then the saved position has not been applied,
     * and pauses are not written to the repository, so an early pause cannot overwrite the stored
     * progress with 0.
     */
    boolean firstPlay = true;
    /**
     * onPause adds the span since viewStartTime to this total, and readers add the current span on
     * top.
     */
    long accumulatedViewTime = 0;  // 累积的观看时长
    /**
     * Start of the current watch span in epoch ms. It is reset when the link arrives and in
     * onResume when created is false.
     */
    long viewStartTime = System.currentTimeMillis();
    /**
     * Seconds left on the ad notice; countdownHandler lowers it and puts it back to 10 after each
     * ad attempt.
     */
    int adCountdown = 10;
    /**
     * The only message code countdownHandler reacts to; other codes are passed to super and
     * otherwise ignored.
     */
    int countdownMessageWhat = 0x01;
     View adNoticeLine;
     TextView adNoticeText;

    /**
     * Set once position first reaches five minutes, so that ad is tried at most once per activity
     * instance.
     */
    boolean adShownAtFiveMinutes = false;
    /**
     * Number of ten-minute ad slots already used; trackViewTime compares watch time with
     * (tenMinuteAdCount + 1) × 600000 ms.
     */
    int tenMinuteAdCount = 0;

    /**
     * Saved progress for this episode, loaded in onCreate. When it is null, the first save builds
     * it from episode.getEpisodes4ViewedObj().
     */
    Episodes4ViewedObj viewedRecord;

    /**
     * Each countdownMessageWhat message counts one second down and reposts itself one second
     * later. Starting from 10, the messages take it to 9, 8 and down to 1. The message that brings
     * it to 0 resets it to 10, hides the notice line and tries an ad, so the text then reads 10
     * again.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == countdownMessageWhat) {
                adCountdown--;
                if (adCountdown > 0) {
                    countdownHandler.sendEmptyMessageDelayed(countdownMessageWhat,1000);
                }else{
                    adCountdown = 10;
                    adNoticeLine.setVisibility(View.GONE);
                    showRewardedAd();
                }

                adNoticeText.setText(Html.fromHtml(getString(R.string.text_play_video_ad_notice,adCountdown)));
            }
        }
    };

    /**
     * Seek buttons step 10000 ms each way. playWhenReady is set before any media exists, so
     * playback starts once onEventMainThread prepares a source. This must run before loadPlayUrl,
     * because the link handler uses player.
     */
    private void initPlayer() {
        player = new SimpleExoPlayer.Builder(this)
                .setSeekForwardIncrementMs(10000)
                .setSeekBackIncrementMs(10000)
                .build();
        player.addAnalyticsListener(this);
        player.setPlayWhenReady(true);
        player.seekForward();
        playerView.setPlayer(player);
    }

    /**
     * Resolves playUrl from linkUrl and posts it as a PlayLinkEvent. The server-2 branch finishes
     * later, on the HTTP callback, while the other branch posts at once on the calling thread.
     */
    private void loadPlayUrl() {
        if (playerInfo.getServer() == 2) {
            final long start = System.currentTimeMillis();
            HashMap<String,String> eve = new HashMap<>();
            eve.put("animeId",String.valueOf(anime.getId()));
            eve.put("episodeId" , String.valueOf(episode.getId()));
            eve.put("playerId" , String.valueOf(playerInfo.getId()));
            eve.put("playUrl" , linkUrl);
            Analytics.logEvent("parse_start" ,eve);
            // The callback may run off the main thread, which is why the URL is handed over
            // through EventBus and the UI change below goes through runOnUiThread.
            HttpRequest.enqueueRaw(linkUrl , new RawHttpCallback<String>() {
                @Override
                public void onResult(HttpResult<String> result) {
                    if (result.isSuccess()) {
                        String resultStr = result.getData();
                        // Captures the characters of the first "play_url" string value, up to the
                        // next double quote, with no unescaping. For example, a body containing
                        // "play_url": "abc" yields abc.
                        Pattern pattern = Pattern.compile("\"play_url\":\\s*\"([^\"]+)\"");
                        Matcher matcher = pattern.matcher(resultStr);

                        // A successful response with no match posts no link and logs neither
                        // parse_suc nor parse_fail; it ends in the network error below.
                        if (matcher.find()) {
                            playUrl = matcher.group(1);
                            AppLog.debug(tag , playUrl);
                            EventBus.getDefault().post(new PlayLinkEvent(playUrl));
                            HashMap<String,String> eve = new HashMap<>();
                            eve.put("animeId",String.valueOf(anime.getId()));
                            eve.put("episodeId" , String.valueOf(episode.getId()));
                            eve.put("playerId" , String.valueOf(playerInfo.getId()));
                            eve.put("playUrl" , linkUrl);

                            // Elapsed milliseconds between the parse_start log and the match.
                            eve.put("time" , String.valueOf(System.currentTimeMillis() - start));
                            Analytics.logEvent("parse_suc" , eve);

                            return;

                        }
                    }else{
                        HashMap<String,String> eve = new HashMap<>();
                        eve.put("animeId",String.valueOf(anime.getId()));
                        eve.put("episodeId" , String.valueOf(episode.getId()));
                        eve.put("playerId" , String.valueOf(playerInfo.getId()));
                        eve.put("playUrl" , linkUrl);
                        // The reason is always sent empty, so parse_fail events only tell that the
                        // request failed.
                        eve.put("reason" , "");
                        Analytics.logEvent("parse_fail" , eve);
                    }
                    // No play URL: the loading view gives way to the network error.
                    runOnUiThread(() -> {
                        loadingLayout.setVisibility(View.GONE);
                        showToastResource(R.string.network_error);
                    });
                }
            });

        }else{
            // Other servers play the stored link directly with no request. The post is delivered
            // synchronously to onEventMainThread when called on the main thread, so registration
            // and initPlayer must already have happened.
            playUrl = linkUrl;
            AppLog.debug(tag , playUrl);
            EventBus.getDefault().post(new PlayLinkEvent(playUrl));
        }
    }

    /**
     * Shows an ad only when the ad manager reports one ready and remote config enables ads.
     * Otherwise it returns silently, and callers still count their slot as used.
     */
    private void showRewardedAd() {

        if (RewardedAdManager.getInstance(this).getRewardedAd().isReady()) {
            if (RemoteConfigManager.getInstance().isEnabled()) {
                AppLog.debug(tag , "show ad showing ");
                RewardedAdManager.getInstance(this).getRewardedAd().showAd();
            }
        }
    }

    /**
     * Called on every progress tick and on every completed load. It returns early unless remote
     * config turns on in-play ads.
     */
    private void trackViewTime(long position) {
        if (!RemoteConfigManager.getInstance().isPlayInternal()) return;
        if (RemoteConfigManager.getInstance().isEnabled()) {
            // Uses the media position, not the watch time. A viewer who seeks to 300000 ms or
            // beyond triggers this ad at once.
            if (!adShownAtFiveMinutes && position >= 5 * 60 * 1000) {
                adShownAtFiveMinutes = true;
                showRewardedAd();
            }

            // Watch time is the banked total plus the live span. For example, 480000 ms banked
            // plus 150000 ms since viewStartTime gives 630000 ms.
            long watchTime = accumulatedViewTime + (System.currentTimeMillis() - viewStartTime);
            AppLog.debug(tag, "viewTime===" + accumulatedViewTime + "==viewStartTime===" + viewStartTime + "==System.currentTimeMillis()===" + System.currentTimeMillis() + "==totalViewTime===" + watchTime);
            // Ads are due every ten minutes of watch time: with tenMinuteAdCount at 0 the first is
            // due once watchTime passes 600000 ms, and with 1 the next at 1200000 ms. The counter
            // advances even when showRewardedAd shows nothing, so a skipped slot is not retried.
            if (watchTime > (tenMinuteAdCount + 1) * 10 * 60 * 1000) {
                tenMinuteAdCount++;
                showRewardedAd();
            }
        }
    }

    /**
     * The extra keys must match the ones onCreate reads with getSerializableExtra, and each object
     * is passed as a Serializable extra.
     */
    public static void start(Context context, animes anime, episodes episodes, players playInfo) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra("animes", anime);
        intent.putExtra("episodes", episodes);
        intent.putExtra("players", playInfo);
        context.startActivity(intent);
    }

    /**
     * Nulls player after release, so a second call (exitActivity and then onDestroy) does nothing,
     * and the view is detached from the released instance.
     */
    protected void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            playerView.setPlayer(null);
        }
    }

    /**
     * Saves progress only when a player exists and a URL has been resolved. Leaving before the
     * link arrives keeps the stored record untouched.
     */
    @Override
    public void exitActivity() {
        long pos = 0;
        if (player != null && StringUtils.isNotEmpty(playUrl)) {
            pos = player.getCurrentPosition();
            if (viewedRecord == null) {
                viewedRecord = episode.getEpisodes4ViewedObj();
            }
            viewedRecord.setIs_viewed(1);
            viewedRecord.setPosition_player((int) player.getCurrentPosition());
            viewedRecord.setDuration((int) player.getDuration());
            viewedRecord.setViewTime(System.currentTimeMillis());
            viewedEpisodeDao.saveViewed(viewedRecord);
        }

        // For example, exiting at 50 ms leaves the success counter unchanged, while exiting at 100
        // ms adds one.
        if (pos >= 100) {
            AppLog.debug(tag , "记录次数=======");
            Prefs.putInt(this, PLAY_SUCCESS_TIMES_KEY, Prefs.getInt(this, PLAY_SUCCESS_TIMES_KEY) + 1);
        }
        // The position and duration are read above, before releasePlayer discards the player.
        super.exitActivity();
        releasePlayer();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Order matters here. The layout sets up the views, EventBus registers before any link is
     * posted, the player is built before the link handler needs it, and the ad notice views are
     * found before loadPlayUrl starts playback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
              AppLog.debug(tag , "savedInstanceState != null");
        }
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setLayoutResWithStatusBar(R.layout.activity_senior_diy);
        // 设置导航栏颜色为黑色
        getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        // Must come before loadPlayUrl so the PlayLinkEvent posted there reaches this activity;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        this.anime = (animes) this.getIntent().getSerializableExtra("animes");
        episode = (episodes) this.getIntent().getSerializableExtra("episodes");
        playerInfo = (players) getIntent().getSerializableExtra("players");
        // linkUrl keeps its empty default when no player entry is passed.
        if (playerInfo != null) {
            linkUrl = playerInfo.getLink();
        }
        // Loads any earlier progress so that the first STATE_READY can resume from it.
        this.viewedRecord = viewedEpisodeDao.getViewedById(episode.getId());
        AppLog.debug(tag , "playLink==1=" + linkUrl);

        webView = findViewById(R.id.webview);
        playerView = findViewById(R.id.video_view);
        // The title is formatted from the episode number and the anime name.
        playerView.controlView.setTitle(getString(R.string.play_title ,episode.getNums(), anime.getName()));
        // Whether the cast button is shown comes from the remote config flag.
        playerView.controlView.setCastEnabled(RemoteConfigManager.getInstance().isCastEnabledFlag());
        // Each control callback logs a play_action event tagged with the anime, episode and player
        // ids; back exits through exitActivity, which saves progress.
        playerView.controlView.setCustomEventListener(new MyPlayerControlView15.PlayerControlListener() {
            @Override
            public void onBackClick() {
                AppLog.debug(tag ,"onBackClick");
                PlayVideoActivity.this.exitActivity();
            }

            @Override
            public void onFastForwardClick() {
                AppLog.debug(tag ,"onFastForwardClick");
                HashMap<String,String> eve = new HashMap<>();
                eve.put("animeId",String.valueOf(anime.getId()));
                eve.put("episodeId" , String.valueOf(episode.getId()));
                eve.put("playerId" , String.valueOf(playerInfo.getId()));
                eve.put("action" , "forword");
                Analytics.logEvent("play_action" , eve);
            }

            @Override
            public void onPauseClick() {
                AppLog.debug(tag ,"onPauseClick");
                HashMap<String,String> eve = new HashMap<>();
                eve.put("animeId",String.valueOf(anime.getId()));
                eve.put("episodeId" , String.valueOf(episode.getId()));
                eve.put("playerId" , String.valueOf(playerInfo.getId()));
                eve.put("action" , "pause");
                Analytics.logEvent("play_action" , eve);
                // Pausing opens an ad dialog when remote config enables ads; the dialog's callback
                // does nothing.
                if (RemoteConfigManager.getInstance().isEnabled()) {
                    PlayerDialogs.showAdDialog(PlayVideoActivity.this, new Handler.Callback() {
                        @Override
                        public boolean handleMessage(@NonNull Message msg) {
                            return false;
                        }
                    });
                }
            }

            @Override
            public void onRewindClick() {
                AppLog.debug(tag ,"onRewindClick");
                HashMap<String,String> eve = new HashMap<>();
                eve.put("animeId",String.valueOf(anime.getId()));
                eve.put("episodeId" , String.valueOf(episode.getId()));
                eve.put("playerId" , String.valueOf(playerInfo.getId()));
                eve.put("action" , "rewind");
                Analytics.logEvent("play_action" , eve);
            }

            @Override
            public void onPlayClick() {
                AppLog.debug(tag ,"onPlayClick");
                HashMap<String,String> eve = new HashMap<>();
                eve.put("animeId",String.valueOf(anime.getId()));
                eve.put("episodeId" , String.valueOf(episode.getId()));
                eve.put("playerId" , String.valueOf(playerInfo.getId()));
                eve.put("action" , "play");
                Analytics.logEvent("play_action" , eve);

            }

            @Override
            public void onBroadCastClick() {
                 AppLog.debug(tag ,"onBroadCastClick");
                Analytics.logEvent("cast_click");
                // Checks whether the external casting package is installed on the device.
                boolean castAppInstalled = com.blankj.utilcode.util.AppUtils.isAppInstalled("com.instantbits.cast.webvideo");
                // When castAppInstalled is true, the URL is handed to the external casting package. Otherwise a
                // dialog offers that package's store page.
                if (castAppInstalled) {
                    // Nothing happens before a URL has been resolved.
                    if (StringUtils.isEmpty(playUrl)) {
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(playUrl), "video/*");
                    intent.setPackage("com.instantbits.cast.webvideo");
                    try {
                        PlayVideoActivity.this.startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        // If the casting app cannot take the intent, the store page is opened
                        // instead; if that also fails, the error is only printed.
                        intent  = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.instantbits.cast.webvideo"));
                        try {
                            PlayVideoActivity.this.startActivity(intent);
                        } catch (ActivityNotFoundException noStore) {
                            noStore.printStackTrace();
                        }
                    }
                } else {

                    AppDialogs.showTitleContentDialog(PlayVideoActivity.this,
                            "Cast Video",
                            "O Web Video Cast precisa ser instalado para continuar",
                            "Cancelar", "Instalar",
                            true, new Handler.Callback() {
                        // The first dialog callback only logs cast_dislike.
                        @Override
                        public boolean handleMessage(@NonNull Message msg) {
                            Analytics.logEvent("cast_dislike");
                            return false;
                        }
                    }, new Handler.Callback() {
                        @Override
                        public boolean handleMessage(@NonNull Message msg) {
                            Analytics.logEvent("cast_like");
                            try {
                                // 在 Google Play 中打开投屏应用的详情页
                                Uri uri = Uri.parse("market://details?id=com.instantbits.cast.webvideo");
                                Intent packageIntent = new Intent(Intent.ACTION_VIEW, uri);
                                // Restricts the store intent to the store app package; if it
                                // cannot be opened, the exception is caught and printed.
                                packageIntent.setPackage("com.android.vending");
                                packageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                PlayVideoActivity.this.startActivity(packageIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    });
                }

            }

            @Override
            public void onScrubStart(TimeBar timeBar, long position) {
                AppLog.debug(tag ,"onScrubStart");
            }

            @Override
            public void onScrubMove(TimeBar timeBar, long position) {
                AppLog.debug(tag ,"onScrubMove");
            }

            @Override
            public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
                AppLog.debug(tag ,"onScrubStop=====" + position);
                HashMap<String,String> eve = new HashMap<>();
                eve.put("animeId",String.valueOf(anime.getId()));
                eve.put("episodeId" , String.valueOf(episode.getId()));
                eve.put("playerId" , String.valueOf(playerInfo.getId()));
                eve.put("action" , "seek");
                Analytics.logEvent("play_action" , eve);
            }
        });
        // Progress ticks from the control view feed trackViewTime with the current media position.
        playerView.controlView.setProgressUpdateListener(new MyPlayerControlView15.ProgressUpdateListener() {
            @Override
            public void onProgressUpdate(long position, long bufferedPosition) {
                AppLog.debug(tag , "position===" + position + "=bufferedPosition=" + bufferedPosition);
                trackViewTime(position);
            }
        });
        loadingLayout = findViewById(R.id.buffering_prompt);
        // The loading view stays visible until the link arrives, loading starts, or the fetch
        // fails.
        loadingLayout.setVisibility(View.VISIBLE);

        initPlayer();
        AppLog.debug(tag , "show ad before " + RemoteConfigManager.getInstance().isPlayBefore());
        // When remote config asks for an ad before play, one is tried right after the player is
        // built, before the URL is resolved.
        if (RemoteConfigManager.getInstance().isPlayBefore()) {
            AppLog.debug(tag ,"show ad before " );
            showRewardedAd();
        }
        playerView.controlView.initControls();

        adNoticeLine = findViewById(R.id.line_ad_notice_tips);
        adNoticeText = findViewById(R.id.text_ad_notice_tips);
        // Runs last, because the server-2 branch reads anime, episode and playerInfo, and its
        // event handler uses the player and the views set up above.
        loadPlayUrl();

    }

    /**
     * Releases the web view and the player, then unregisters from EventBus so no later link event
     * reaches a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        releasePlayer();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Lets other components start playback by posting a PlayButtonEvent; it runs on the main
     * thread like the link handler.
     */
    public void onEventMainThread(PlayButtonEvent event) {
        // 模拟点击播放按钮
        playerView.controlView.playButton.performClick();
    }

    /**
     * Completed loads also run the ad schedule check, so it keeps running when the control view is
     * not sending progress ticks.
     */
    @Override
    public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        AnalyticsListener.super.onLoadCompleted(eventTime, loadEventInfo, mediaLoadData);
        if (player != null) {
            AppLog.debug(tag ,"onLoadCompleted" + player.getCurrentPosition());
            trackViewTime(player.getCurrentPosition());
        }
    }

    @Override
    public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        AnalyticsListener.super.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled);
    }

    @Override
    public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        AnalyticsListener.super.onLoadStarted(eventTime, loadEventInfo, mediaLoadData);
        AppLog.debug(tag ,"onLoadStarted");
        // Any load start hides the loading view, before the first frame is ready.
        loadingLayout.setVisibility(View.GONE);

    }

    /**
     * Clearing playWhenReady triggers onPlayWhenReadyChanged, which saves the position once
     * playback has started.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        // Banks the current span. onResume starts a new one only when created is false.
        accumulatedViewTime += System.currentTimeMillis() - viewStartTime;
    }

    @Override
    public void onPlayWhenReadyChanged(EventTime eventTime, boolean playWhenReady, int reason) {
        AnalyticsListener.super.onPlayWhenReadyChanged(eventTime, playWhenReady, reason);
        AppLog.debug(tag ,"playWhenReady===" + playWhenReady + "====" + firstPlay);
        AppLog.debug(tag ,"CurrentPosition===" + (int)player.getCurrentPosition());
        AppLog.debug(tag ,"ContentPosition===" + (int)player.getContentPosition());
        AppLog.debug(tag ,"Duration===" + (int)player.getDuration());
        AppLog.debug(tag ,"reason===" + reason);

        // Every pause after the first STATE_READY (which applies the saved position) writes the
        // current position, including the pause that onPause causes by clearing playWhenReady.
        if (!playWhenReady && !firstPlay) {
            if (viewedRecord == null) {
                viewedRecord = episode.getEpisodes4ViewedObj();
            }
            viewedRecord.setIs_viewed(1);
            viewedRecord.setPosition_player((int) player.getCurrentPosition());
            viewedRecord.setDuration((int) player.getDuration());
            viewedRecord.setViewTime(System.currentTimeMillis());
            viewedEpisodeDao.saveViewed(viewedRecord);
        }
    }

    @Override
    public void onPlaybackStateChanged(EventTime eventTime, int state) {
        AnalyticsListener.super.onPlaybackStateChanged(eventTime, state);
        AppLog.debug(tag ,"onPlaybackStateChanged===" + state);
        long currentPosition = player.getCurrentPosition();
        long contentPosition = player.getContentPosition();
        long duration = player.getDuration();
        // Only the first STATE_READY counts as the start; later rebuffers that return to READY log
        // nothing.
        if (state == Player.STATE_READY && firstPlay) {
            firstPlay = false;
            HashMap<String,String> eve = new HashMap<>();
            eve.put("animeId",String.valueOf(anime.getId()));
            eve.put("episodeId" , String.valueOf(episode.getId()));
            eve.put("playerId" , String.valueOf(playerInfo.getId()));
            Analytics.logEvent("play_start" , eve);
            // Resumes only when at least 100 ms remain. For example, a duration of 1440000 with a
            // saved position of 1439950 leaves 50, so playback starts from the beginning.
            if (viewedRecord != null && viewedRecord.getDuration() - viewedRecord.getPosition_player() >= 100) {
                playerView.controlView.setCurrentPosition(player, viewedRecord.getPosition_player());
            }


        } else if (state == Player.STATE_ENDED) {
            HashMap<String,String> eve = new HashMap<>();
            eve.put("animeId",String.valueOf(anime.getId()));
            eve.put("episodeId" , String.valueOf(episode.getId()));
            eve.put("playerId" , String.valueOf(playerInfo.getId()));
            // Reports the total watch time in ms across pauses, not the media duration.
            long durationTime = accumulatedViewTime + System.currentTimeMillis() - viewStartTime;
            eve.put("duration" , String.valueOf(durationTime));
            Analytics.logEvent("play_result" , eve);
        }
    }

    @Override
    public void onPlayerError(EventTime eventTime, PlaybackException error) {
        AnalyticsListener.super.onPlayerError(eventTime, error);
        HashMap<String,String> eve = new HashMap<>();
        eve.put("animeId",String.valueOf(anime.getId()));
        eve.put("episodeId" , String.valueOf(episode.getId()));
        eve.put("playerId" , String.valueOf(playerInfo.getId()));
        // The reason is the error code name reported by ExoPlayer's PlaybackException.
        eve.put("reason" , error.getErrorCodeName());
        Analytics.logEvent("play_fail" , eve);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.debug(tag, "onResume simpleExoPlayer" + (player == null));
        // created comes from BaseActivity; a new watch span starts only when it is false.
        if(!created) {
            AppLog.debug(tag, "onResume simpleExoPlayer isForeground====" + created);
            viewStartTime = System.currentTimeMillis();
        }

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (player != null) {
            AppLog.debug(tag, "onSaveInstanceState");
            // The position and resolved URL are written into the state bundle under
            // currentPosition and m3u8Url.
            outState.putLong("currentPosition", player.getCurrentPosition());
            outState.putString("m3u8Url", playUrl);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.debug(tag, "onStop");
    }

    @Override
    public void onTimelineChanged(EventTime eventTime, int reason) {
        AnalyticsListener.super.onTimelineChanged(eventTime, reason);
        AppLog.debug(tag ,"onTimelineChanged eventTime===" + reason);

    }

    public void onEventMainThread(PlayLinkEvent event) {
        AppLog.info(tag ,"GetLinkSuccessEvent====" + event.link);

        // Watch time is counted from the moment the link arrives, not from activity creation.
        viewStartTime = System.currentTimeMillis();
        loadingLayout.setVisibility(View.GONE);
        playerView.controlView.onPlayLinkReady();
        playUrl = event.link;
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(playUrl));
        // HTTP requests follow cross-protocol redirects and send the device user agent.
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
                .setUserAgent(DeviceInfo.getInstance(this).getUserAgent());
        // Wraps the HTTP factory so that non-HTTP URIs such as local files can also be read.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, httpDataSourceFactory);
        // Reads go through the shared application cache, and after a cache error the cache is
        // bypassed for the rest of the request.
        CacheDataSource.Factory factory = new CacheDataSource.Factory()
                .setCache(MyApplication.getInstance().cache)
                .setUpstreamDataSourceFactory(dataSourceFactory)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
        // The URL is treated as a single progressive file, so segmented stream formats are not
        // parsed here.
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(factory).createMediaSource(mediaItem);
        // Setting resetPosition to true starts from 0; the saved position is applied later, at the
        // first STATE_READY.
        player.setMediaSource(mediaSource, true);
        // 准备播放器
        player.prepare();
    }
}
