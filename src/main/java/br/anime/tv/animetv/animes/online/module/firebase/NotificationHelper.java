/*
 * Builds and posts system notifications for push messages. handleBackgroundPush drops expired
 * messages and asks for the notification permission when an activity is in front. It then calls
 * showNotification. That method checks the permission on the context, builds the notification
 * through buildNotification and createBuilder, and attaches a PendingIntent from createIntent. The
 * channel id is always the package name, and the channel is created the first time it is missing.
 */
package br.anime.tv.animetv.animes.online.module.firebase;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.base.BaseActivity;
import br.anime.tv.animetv.animes.online.module.firebase.entity.PushMessage;
import br.anime.tv.animetv.animes.online.module.main.MainActivity;
import br.anime.tv.animetv.animes.online.utils.StringUtils;
import common.AppLog;

import java.util.Random;

public class NotificationHelper {
    public final static String TAG = "PushActionUtil";
    public final static String WEB_VIEW = "webView";
    public final static String NEWS = "news";
    public final static String MAIN = "main";
    public final static String PROTOCOL = "protocol";

    /**
     * The package name serves as both the channel id and its display name, so every notification
     * built here shares one channel.
     */
    public static Notification buildNotification(Context context, String title, String content, NotificationManager manager, int unReadCount) {

        NotificationCompat.Builder builder = createBuilder(context, context.getPackageName(), manager);
        builder.setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setChannelId(context.getPackageName());

        return builder.build();
    }

    /**
     * Creates the channel with default importance only when the manager has none with this id, so
     * repeated calls reuse it. The builder auto-cancels on tap and is not ongoing.
     */
    public static NotificationCompat.Builder createBuilder(Context context, String channelId, NotificationManager manager) {
        if (manager.getNotificationChannel(channelId) == null) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
            // 通知的描述，用来帮助用户了解这个channel的作用
            notificationChannel.setDescription(channelId);

            manager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setOngoing(false)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setDefaults(3);

        return builder;

    }

    /**
     * Every path targets MainActivity: a null message, an empty action, and a non-empty action,
     * which is only logged. NEW_TASK lets the intent start from a non-activity context, and
     * CLEAR_TOP brings an existing MainActivity forward.
     */
    public static Intent createIntent(Context context, PushMessage pushMsgObj) {
        Intent intent = new Intent();

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String mainClass = MainActivity.class.getName();
        try {
            if (pushMsgObj == null) {
                AppLog.info(TAG, "pushMsgObj == null");
                intent.setClassName(context, mainClass);
                return intent;
            }
            String action = pushMsgObj.getAction();
            if (StringUtils.isEmpty(action)) {
                AppLog.info(TAG, "action is empty");
                intent.setClassName(context, mainClass);
                return intent;
            }
            AppLog.info(TAG, "action=" + action.trim());
            intent.setClassName(context, mainClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    @SuppressLint("StringFormatInvalid")
    public static void handleBackgroundPush(final Context context, PushMessage pushMsgObj) {
        if (pushMsgObj == null) {
            return;
        }

        AppLog.debug(TAG, "push data open :" + pushMsgObj);

        try {
            if (StringUtils.isNotEmpty(pushMsgObj.getTtl()) && Long.parseLong(pushMsgObj.getTtl()) < System.currentTimeMillis()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result is not used here; showNotification checks the permission again itself.
        checkNotificationPermission(BaseActivity.getCurrentActivity());

        AppLog.debug(TAG, "在后台运行");
        showNotification(context, pushMsgObj);
    }

    /**
     * Returns false when there is no activity. On API 33 and above it also returns false when
     * POST_NOTIFICATIONS is denied, after starting a permission request with request code 100.
     * Otherwise it returns true, which includes every version below 33.
     */
    public static boolean checkNotificationPermission(Activity currentActivity) {
        if (currentActivity == null) {
            return false;
        }
        // 判断Android版本大于等于33
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 检查是否有POST_NOTIFICATIONS权限
            if (ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(currentActivity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 100);
                return false;
            }
        }
        return true;
    }

    public static void showNotification(Context context, PushMessage pushMsgObj) {
        if (context == null) {
            return;
        }

        // Checked on the context, since a push in the background has no current activity to ask.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // pushMsgObj must not be null here.
        Notification notification = buildNotification(context, pushMsgObj.getTitle(), pushMsgObj.getBody(), notificationManager, 0);

        Intent intent = NotificationHelper.createIntent(context, pushMsgObj);

        // The same random value serves as the notification id and the PendingIntent request code.
        // Separate pushes therefore normally neither replace each other nor share an intent.
        int notificationID = new Random().nextInt();

        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is used there
        // and FLAG_UPDATE_CURRENT on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            notification.contentIntent = PendingIntent.getActivity(context, notificationID, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            notification.contentIntent = PendingIntent.getActivity(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        notificationManager.notify(notificationID, notification);
    }
}
