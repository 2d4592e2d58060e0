package br.anime.tv.animetv.animes.online.module.main.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import br.anime.tv.animetv.animes.online.config.DeviceInfo;
import br.anime.tv.animetv.animes.online.module.firebase.entity.AppVersionInfo;
import br.anime.tv.animetv.animes.online.module.main.dialog.AppDialogs;

/**
 * Offers the update that remote config announces: once per run (dialogShown), when this app's
 * version code is below the config's upver. A forced update has no dismiss button and can't be
 * cancelled; the update button opens the config's url.
 */
public class UpdateChecker {
    public static boolean dialogShown = false;

    public static void check(final Activity activity, final AppVersionInfo info) {
        if (info == null || dialogShown) {
            return;
        }
        int versionCode = Integer.parseInt(DeviceInfo.getInstance(activity).getVersionCode());
        if (versionCode >= info.getUpver()) {
            return;
        }
        dialogShown = true;
        AppDialogs.showTitleContentDialog(activity, info.getApp(), info.getDesc(), "Depois", "Atualizar",
                !info.isForce(), null, msg -> {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                });
    }
}
