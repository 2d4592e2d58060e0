package br.anime.tv.animetv.animes.online.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Facts about this install and device: the package's version, the user agent sent with video
 * requests, and the play gate.
 */
public class DeviceInfo {
    /** The app's market: playback is offered only to devices in it. */
    private static final String MARKET_COUNTRY = "BR";
    private static DeviceInfo instance;
    private final Context context;

    private DeviceInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getVersionName() {
        return packageInfo().versionName;
    }

    public String getVersionCode() {
        return String.valueOf(packageInfo().getLongVersionCode());
    }

    public String getUserAgent() {
        return context.getPackageName() + "/" + getVersionName() + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * The play gate: true on a device in the app's market, whose SIM country (or, without a SIM,
     * its locale's country) is Brazil.
     */
    public boolean canPlay(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? null : telephony.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        }
        return MARKET_COUNTRY.equalsIgnoreCase(country);
    }
}
