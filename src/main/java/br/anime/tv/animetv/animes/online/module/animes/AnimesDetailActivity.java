/*
 * Shows one anime taken from the intent extra "animes": cover, name, year, type, rating, genres,
 * overview, a dubbed marker, and a favorite toggle saved through FavoriteDao. onCreate obtains the
 * shared interstitial manager so its first load starts early. onResume shows that interstitial
 * when it is ready and remote config enables ads, then attaches the shared banner view. onPause
 * detaches the banner again. The play button either opens the episode list or, when DeviceInfo
 * says playback is not allowed, opens the trailer link. Leaving through exitActivity posts an
 * AdClosedEvent on the default EventBus.
 */
package br.anime.tv.animetv.animes.online.module.animes;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.app.Analytics;
import br.anime.tv.animetv.animes.online.base.BaseActivity;
import br.anime.tv.animetv.animes.online.config.DeviceInfo;
import br.anime.tv.animetv.animes.online.dao.FavoriteDao;
import br.anime.tv.animetv.animes.online.entity.Animes4FavoriteObj;
import br.anime.tv.animetv.animes.online.entity.animes;
import br.anime.tv.animetv.animes.online.module.ad.BannerAdManager;
import br.anime.tv.animetv.animes.online.module.ad.InterstitialAdManager;
import br.anime.tv.animetv.animes.online.module.firebase.RemoteConfigManager;
import br.anime.tv.animetv.animes.online.utils.StringUtils;

import com.applovin.mediation.ads.MaxAdView;
import com.bumptech.glide.Glide;

import java.util.HashMap;

import events.AdClosedEvent;
import common.AppLog;
import de.greenrobot.event.EventBus;

public class AnimesDetailActivity extends BaseActivity implements View.OnClickListener {

    ImageView coverImage;
    ImageView playButton;
    TextView nameText;
    View favoriteLine;
    TextView typeText;
    TextView voteText;
    TextView viewsText;
    TextView genresText;
    TextView detailsText;
    animes anime;
    String tag = AnimesDetailActivity.class.getSimpleName();
    ImageView favoriteIcon;
    /**
     * Holds the stored favorite record for this anime. It stays null when none was stored until
     * the first tap on the favorite row, which then builds it from the anime.
     */
    Animes4FavoriteObj favoriteObj;
    FavoriteDao favoriteDao = new FavoriteDao();
    //Banner
    MaxAdView adView;
    LinearLayout adContainer;
    TextView dubbedText;
    View dubbedSplit;
    /**
     * 设置广告条
     */
    private void setupAdView() {
        // When ads are disabled, the container is hidden and BannerAdManager is never called, so
        // this path does not create the banner.
        if (!RemoteConfigManager.getInstance().isEnabled()) {
            adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
            // BannerAdManager hands out one view for the whole process, so this same MaxAdView
            // moves between screens.
            adView = BannerAdManager.getInstance(this).getAdView();
            adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
            adView.setBackgroundColor(getColor(R.color.color_333333));

            // The ad view is shared, so detach it from its previous parent first
            ViewGroup adParent = (ViewGroup) adView.getParent();
            if (adParent != null) {
                adParent.removeView(adView);
            }
            // The container's own children are cleared so it ends up holding only the banner.
            adContainer.removeAllViews();
            adContainer.addView(adView); // 将AdView添加到布局中
        }
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        coverImage = findViewById(R.id.img_animes_open);
        playButton = findViewById(R.id.img_animes_detail_play);
        playButton.setOnClickListener(this);
        nameText = findViewById(R.id.text_animes_name);
        nameText.setOnClickListener(this);
        favoriteLine = findViewById(R.id.line_animes_favorite);
        favoriteLine.setOnClickListener(this);
        favoriteIcon = findViewById(R.id.img_animes_favorite);
        typeText = findViewById(R.id.text_animes_type);
        voteText = findViewById(R.id.text_animes_voteaverage);
        viewsText = findViewById(R.id.text_animes_vistos);
        genresText = findViewById(R.id.text_animes_generos);
        detailsText = findViewById(R.id.text_animes_detalles);
        adContainer = findViewById(R.id.line_ad_root);
        dubbedText = findViewById(R.id.text_dublado);
        dubbedSplit = findViewById(R.id.text_dublado_spilt);
    }

    /**
     * The anime travels as a Serializable extra under the key "animes". populateDetails reads it
     * back with the same key, so the two keys must match.
     */
    public static void launch(Context context, animes anime){
        Intent i = new Intent(context, AnimesDetailActivity.class);
        i.putExtra("animes", anime);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutResWithRootView(R.layout.activity_animes_detail,false);
        // This call is made for its side effect: the first call builds the interstitial and starts
        // loading it, so it may be ready by onResume.
        InterstitialAdManager.getInstance(this);
        // bindViews must run before populateDetails, because populateDetails fills the views that
        // bindViews looks up.
        bindViews();
        populateDetails();
    }

    /**
     * 设置详情
     */
    private void populateDetails() {
        anime = (animes) getIntent().getSerializableExtra("animes");
        // Without the extra, none of the views is filled in.
        if (anime==null){
            return;
        }
        Glide.with(this).load(anime.getImagen()).placeholder(R.drawable.bg_img_placehold_0dp).error(R.drawable.bg_img_placehold_0dp).into(coverImage);
        nameText.setText(anime.getName());
        favoriteObj = favoriteDao.getFavorite(anime.getId());
        if (favoriteObj!=null) {
            favoriteIcon.setImageResource(R.mipmap.img_animes_detail_favorite_select);
        } else {
            favoriteIcon.setImageResource(R.mipmap.img_animes_detail_favorite);
        }
        // The view gets the first four characters of the aired string, so "2019-04-07" gives
        // "2019". The check that length is greater than 3 keeps substring(0,4) in range.
        if (StringUtils.isNotEmpty(anime.getAired())&&anime.getAired().length()>3){
            typeText.setText(anime.getAired().substring(0,4));
        }
        // voteText receives the anime's type and viewsText its rating.
        voteText.setText(anime.getType());
        viewsText.setText(anime.getRating());
        genresText.setText(anime.getGenres());
        detailsText.setText(anime.getOverview());
        // Only an isDubbing value of 1 shows the dubbed label and its separator. Any other value
        // hides both.
        if (anime.getIsDubbing() == 1){
            dubbedText.setVisibility(View.VISIBLE);
            dubbedSplit.setVisibility(View.VISIBLE);
        }else {
            dubbedText.setVisibility(View.GONE);
            dubbedSplit.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // params stays null for the name tap. Each other case builds its own map.
        HashMap<String,String> params = null;
        switch (v.getId()){
            case R.id.text_animes_name:
                long currentTimeMillis = System.currentTimeMillis();
                // A tap within 300 ms of the previous one adds to the count; a slower tap starts a
                // new count, so six quick taps reach 6.
                if (currentTimeMillis -lastClickTime<300){
                    clickCount++;
                } else {
                    clickCount = 1;
                }
                // The time is stored on every tap. Because lastClickTime starts at 0, the first
                // tap always resets the count to 1.
                lastClickTime = System.currentTimeMillis();
                // Reaching six sets the count back to 0. The next tap then makes it 1 whether or
                // not it comes within 300 ms.
                if (clickCount>=6){
                    clickCount = 0;
                    EpispdesListActivity.launch(this,anime);
                }
                break;
            case R.id.img_animes_detail_play:
                params = new HashMap<>();
                params.put("animeId", String.valueOf(anime.getId()));
                Analytics.logEvent("detailPlay_click", params);
                // When playback is not allowed, the trailer URI is opened in an external viewer
                // (if an installed app can view it) and user_level 1 is logged instead of opening
                // the episode list.
                if (!DeviceInfo.getInstance(this).canPlay(this)){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(anime.getTrailer()));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    // A fresh map replaces the play event's map, so user_level carries only the
                    // level key.
                    params = new HashMap<>();
                    params.put("level", "1");
                    Analytics.logEvent("user_level", params);

                }else {
                    EpispdesListActivity.launch(this,anime);
                }
                break;
            case R.id.line_animes_favorite:
                // With no stored record, the anime supplies a new favorite object. That object's
                // isFavorite value then decides whether this tap adds or removes.
                if (favoriteObj==null){
                    favoriteObj =  anime.getAnimes4FavoriteObj();
                }
                // Any value other than 1 counts as not favorite, so the tap sets 1 and stamps the
                // add time. Removal sets 0 and leaves the earlier add time unchanged.
                if (favoriteObj.getIsFavorite()!=1) {
                    params = new HashMap<>();
                    params.put("animeId", String.valueOf(anime.getId()));
                    Analytics.logEvent("favorite_add", params);

                    favoriteObj.setIsFavorite(1);
                    favoriteObj.setAddFavoriteTime(System.currentTimeMillis());
                    favoriteIcon.setImageResource(R.mipmap.img_animes_detail_favorite_select);
                } else {
                    params = new HashMap<>();
                    params.put("animeId", String.valueOf(anime.getId()));
                    Analytics.logEvent("favorite_remove", params);
                    favoriteObj.setIsFavorite(0);
                    favoriteIcon.setImageResource(R.mipmap.img_animes_detail_favorite);
                }
                // Both branches end by saving the same object, and the returned count is only
                // logged.
                int count  = favoriteDao.saveFavorite(favoriteObj);
                AppLog.d(tag,"count===="+count);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs on every resume, including returns from the episode list. After an
        // interstitial is hidden, its manager starts the next load.
        if (InterstitialAdManager.getInstance(this).getInterstitialAd().isReady()&&RemoteConfigManager.getInstance().isEnabled()) {
            InterstitialAdManager.getInstance(this).getInterstitialAd().showAd();
        }
        // Each resume moves the shared banner view into this screen's container again, after the
        // interstitial check.
        setupAdView();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.d(tag,"onPause");
        // Detaching the banner on pause releases the shared view, so another screen's setupAdView
        // can attach it.
        adContainer.removeAllViews();
    }

    // Six quick taps on the title open the episode list
    long lastClickTime;
    int clickCount;
    @Override
    public void exitActivity() {
        // The event is posted before the base class runs its exit.
        EventBus.getDefault().post(new AdClosedEvent());
        super.exitActivity();
    }
}
