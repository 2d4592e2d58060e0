// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain Service whose
// callbacks do nothing unless overridden. With no push server, a push is delivered by calling
// onMessageReceived with a RemoteMessage built by RemoteMessage.Builder.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
