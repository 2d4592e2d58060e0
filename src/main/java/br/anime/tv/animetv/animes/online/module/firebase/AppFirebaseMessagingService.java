/*
 * Receives push messages and keeps the messaging registration token in a static field. getToken
 * first takes the cached value, then the saved value under "firebase_token" in the "google_play"
 * preferences. If neither exists, it asks FirebaseMessaging for a token asynchronously. Incoming
 * messages pass their "data" entry to PushIntentHandler.handlePayload.
 */
package br.anime.tv.animetv.animes.online.module.firebase;

import android.content.Context;

import br.anime.tv.animetv.animes.online.app.MyApplication;
import common.AppLog;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class AppFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "AppFirebaseMessagingService";
    /**
     * Volatile so that a token written by a callback or the service thread is seen by callers on
     * other threads.
     */
    private static volatile String token;

    /**
     * If no token is stored yet, this returns null and starts an asynchronous fetch. A later call
     * returns the fetched value once handleTokenTask has stored it.
     */
    public static String getToken() {
        if (token == null) {
            token = MyApplication.getInstance().getContext().getSharedPreferences("google_play", Context.MODE_PRIVATE).getString("firebase_token", null);
            if (token == null) {
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> handleTokenTask(task));
            }
            AppLog.debug(TAG, "getToken:::" + token);
        }

        return token;
    }

    private static void handleTokenTask(Task<String> task) {
        if (!task.isSuccessful()) {
            AppLog.error(TAG, "getInstanceId failed", task.getException());
        } else {
            // Get new Instance ID token
            setToken(task.getResult());
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppLog.debug(TAG, "push type:::" + remoteMessage.getMessageType());
        AppLog.debug(TAG, "push data:::" + remoteMessage.getData().toString());
        // Messages without a "data" key are logged and otherwise ignored.
        if (remoteMessage.getData().get("data") != null) {
            PushIntentHandler.handlePayload(remoteMessage.getData().get("data"));
        }
    }

    @Override
    public void onNewToken(String token) {
        AppLog.debug(TAG, "token:::" + token);
        setToken(token);
    }

    /**
     * Updates only the in-memory cache that getToken reads.
     */
    public static void setToken(String token) {
        AppFirebaseMessagingService.token = token;
    }

}
