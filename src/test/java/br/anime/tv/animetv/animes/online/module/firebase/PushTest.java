/*
 * Sends push messages straight into the messaging service and checks the notifications it posts,
 * when it asks for permission instead, and how it keeps the messaging token. setUp runs the splash
 * until the catalogue syncs and follows into Home, which subscribes to the "updates" topic;
 * tearDown destroys both screens, closes the database and stops the server. Unlike the FreshStart
 * tests, this class holds its own controllers.
 */
package br.anime.tv.animetv.animes.online.module.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import br.anime.tv.animetv.animes.online.AppHost;
import br.anime.tv.animetv.animes.online.app.DatabaseManager;
import br.anime.tv.animetv.animes.online.dao.AnimeRepository;
import br.anime.tv.animetv.animes.online.module.load.LoadActivity;
import br.anime.tv.animetv.animes.online.module.main.MainActivity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.List;

import common.Prefs;
import stubserver.StubServer;

/** A push through the FCM stand-in, from the service to the notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private StubServer server;
    private ActivityController<LoadActivity> splash;
    private ActivityController<MainActivity> main;
    private Application app;
    /**
     * Shadow of the system notification manager, read for what the service posted.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        server = AppHost.startServer();
        splash = AppHost.splash();
        // Waits only for the catalogue, not the remote config, before the splash's 3 s delay.
        AppHost.runUntil(() -> new AnimeRepository().listTopRated(1) != null, 10_000);
        AppHost.advance(Duration.ofSeconds(3));
        main = AppHost.follow(splash.get(), MainActivity.class);
    }

    @After
    public void tearDown() {
        // Home is ended before the splash, the reverse of the start order.
        main.pause().stop().destroy();
        splash.pause().stop().destroy();
        DatabaseManager.getInstance(app).closeDatabase();
        server.stop();
    }

    /**
     * Builds a fresh service per message, wraps the payload under the "data" key and advances 10
     * ms so work posted to the main looper runs before the asserts.
     */
    private void push(String data) {
        AppFirebaseMessagingService service = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("data", data).build());
        AppHost.advance(Duration.ofMillis(10));
    }

    @Test
    public void pushBecomesNotificationThatOpensMain() throws Exception {
        // MainActivity subscribed to its topic through the stand-in.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("updates"));
        // Home also records the subscription in the "firebaseSub" pref.
        assertTrue(Prefs.getBoolean(app, "firebaseSub"));

        // Granted first: without it the service asks for the permission instead of posting, as the
        // next test shows.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The ttl is an epoch-millisecond deadline one hour ahead, so this push is still live.
        long future = System.currentTimeMillis() + 3_600_000;
        push("{\"title\":\"Novo episódio\",\"body\":\"EP 2 já disponível\",\"action\":\"main\",\"sendType\":1,\"ttl\":\"" + future + "\"}");
        List<Notification> posted = notifications.getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("Novo episódio", n.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("EP 2 já disponível", n.extras.getString(NotificationCompat.EXTRA_TEXT));
        // The channel id equals the package name.
        assertEquals(app.getPackageName(), n.getChannelId());
        // Firing the content intent starts Main.
        n.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        // Expired, empty, broken and no-"data" pushes post nothing.
        push("{\"title\":\"Velho\",\"body\":\"x\",\"ttl\":\"" + (System.currentTimeMillis() - 1000) + "\"}");
        push("");
        push("{\"title\":\"quebrado\"");
        push("not json");
        AppFirebaseMessagingService service = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("other", "{}").build());
        AppHost.advance(Duration.ofMillis(10));
        // Only the first notification remains after the five rejected messages.
        assertEquals(1, notifications.size());
    }

    @Test
    public void withoutPermissionItAsksAndPostsNothingWithoutAScreenItPosts() {
        // With Home open and no permission, nothing posts and Home requests POST_NOTIFICATIONS.
        push("{\"title\":\"Sem permissão\",\"body\":\"x\"}");
        assertEquals(0, notifications.size());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main.get()).getLastRequestedPermission().requestedPermissions[0]);

        // With no screen open (the app in the background), a granted permission is enough.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Finishing both screens leaves none open, and with the permission granted the push now
        // posts.
        main.get().finish();
        splash.get().finish();
        push("{\"title\":\"Sem tela\",\"body\":\"x\"}");
        assertEquals(1, notifications.size());
    }

    @Test
    public void tokenIsStoredOrFetchedAndKeptFromOnNewToken() {
        // Clearing the cached token makes getToken() read "firebase_token" from the "google_play"
        // prefs.
        AppFirebaseMessagingService.setToken(null);
        app.getSharedPreferences("google_play", Context.MODE_PRIVATE).edit().putString("firebase_token", "saved-token").commit();
        assertEquals("saved-token", AppFirebaseMessagingService.getToken());

        // With cache and prefs both empty, getToken() returns null at once; after the clock
        // advances, the fetched token is cached.
        AppFirebaseMessagingService.setToken(null);
        app.getSharedPreferences("google_play", Context.MODE_PRIVATE).edit().clear().commit();
        assertNull(AppFirebaseMessagingService.getToken());
        AppHost.advance(Duration.ofMillis(10));
        String fetched = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(fetched, AppFirebaseMessagingService.getToken());

        // onNewToken replaces the cached token.
        Robolectric.buildService(AppFirebaseMessagingService.class).create().get().onNewToken("new-token");
        assertEquals("new-token", AppFirebaseMessagingService.getToken());
    }
}
