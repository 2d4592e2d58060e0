/*
 * Holds app-wide configuration for updates, cast, playback and rate timing, loaded once from a
 * remote JSON endpoint. The first getInstance call creates the singleton, and its constructor
 * starts the request. Until the callback succeeds, every getter returns the field defaults. A
 * successful response overwrites the fields, including any values set earlier through the setters.
 * It also builds the AppVersionInfo that getUpdateInfo returns.
 */
package br.anime.tv.animetv.animes.online.module.firebase;

import android.content.Context;

import br.anime.tv.animetv.animes.online.config.DeviceInfo;
import br.anime.tv.animetv.animes.online.module.firebase.entity.AppVersionInfo;
import br.anime.tv.animetv.animes.online.net.HttpRequest;
import br.anime.tv.animetv.animes.online.net.HttpResult;
import br.anime.tv.animetv.animes.online.net.TypedHttpCallback;
import common.AppLog;

/**
 * 配置管理类
 */


public class RemoteConfigManager {

    /**
     * Created lazily by getInstance.
     */
    static RemoteConfigManager instance = null;
    /**
     * Static and true by default; replaced by the response's isLoadad value. isEnabled and
     * isRemoteEnabled both return it.
     */
    static boolean remoteEnabled = true;
    private int onVersion = 0;
    private int upVersion = 0;
    private int target = 1;
    private boolean forceUpdate;
    private String appName;
    private String updateDesc;
    private String updateUrl;
    private boolean castEnabled = true;

    long rateTime = 3;
    boolean playBefore = true;
    boolean playInternal = false;


    /**
     * Stays null until a successful response, so callers of getUpdateInfo must handle null.
     */
    AppVersionInfo updateInfo = null;


    /**
     * Fires the request as soon as the singleton is built. The fields keep their initializers
     * until onResult runs.
     */
    private RemoteConfigManager() {
        HttpRequest.enqueueTyped("https://config.example/app-config.json", new TypedHttpCallback<String>() {
            @Override
            public void onResult(HttpResult<String> response) {
                // A failed request keeps the defaults.
                if (!response.isSuccess()) {
                    return;
                }
                onVersion = response.getOnver();
                upVersion = response.getUpver();
                target = response.getTarget();
                forceUpdate = response.isForce();
                appName = response.getApp();
                updateUrl = response.getUrl();
                updateDesc = response.getDesc();
                castEnabled = response.isVCast();

                // Built from the same values just assigned, so updateInfo and the individual
                // fields agree after a successful load.
                updateInfo = new AppVersionInfo();
                updateInfo.setOnver(onVersion);
                updateInfo.setUpver(upVersion);
                updateInfo.setForce(forceUpdate);
                updateInfo.setApp(appName);
                updateInfo.setUrl(updateUrl);
                updateInfo.setDesc(updateDesc);
                updateInfo.setTarget(target);

                remoteEnabled = response.isLoadad();
                rateTime = response.getRateTime();
                playBefore = response.isPlayBefore();
                playInternal = response.isPlayInternal();

                AppLog.debug("mFirebaseRemoteConfig", "mFirebaseRemoteConfig===" + remoteEnabled);
                AppLog.debug("mFirebaseRemoteConfig", "mFirebaseRemoteConfig===" + updateDesc);
                AppLog.debug("mFirebaseRemoteConfig", "mFirebaseRemoteConfig  playBefore===" + playBefore);
                AppLog.debug("mFirebaseRemoteConfig", "mFirebaseRemoteConfig  playBefore===" + (updateInfo == null));

            }
        });
    }

    /**
     * The first call creates the instance and thereby starts the config request.
     */
    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    /**
     * A response that arrives later overwrites this value, and the same holds for the other
     * setters.
     */
    public void setRateTime(long rateTime) {
        this.rateTime = rateTime;
    }

    public void setCastEnabled(boolean castEnabled) {
        this.castEnabled = castEnabled;
    }

    public boolean isEnabled() {
        return remoteEnabled;
    }

    public long getRateTime() {
        return rateTime;
    }

    public AppVersionInfo getUpdateInfo() {
        return updateInfo;
    }

    public boolean isRemoteEnabled() {
        return remoteEnabled;
    }

    public boolean isPlayBefore() {
        return playBefore;
    }

    public boolean isPlayInternal() {
        return playInternal;
    }

    /**
     * Parses the device version code as an int and compares it with onVersion. For example, code
     * 12 against onVersion 10 gives true. Before the config loads, onVersion is 0, so any positive
     * code gives true. A non-numeric version code makes parseInt throw.
     */
    public boolean isUpdateAvailable(Context context) {
        int versionCode = Integer.parseInt(DeviceInfo.getInstance(context).getVersionCode());
        return versionCode > this.onVersion;
    }


    public boolean isCastEnabledFlag() {
        return castEnabled;
    }

    public void setPlayBefore(boolean playBefore) {
        this.playBefore = playBefore;
    }

    public void setPlayInternal(boolean playInternal) {
        this.playInternal = playInternal;
    }
}
