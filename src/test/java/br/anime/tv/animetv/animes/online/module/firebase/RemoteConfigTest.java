/*
 * Checks that the splash's fetch of app-config.json sets RemoteConfigManager's values and that a
 * failed fetch leaves its defaults. Each test writes the config with serve() before starting the
 * server, then keeps the splash so FreshStart can end it; forget() before each test makes the
 * splash fetch again.
 */
package br.anime.tv.animetv.animes.online.module.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.anime.tv.animetv.animes.online.AppHost;
import br.anime.tv.animetv.animes.online.module.firebase.entity.AppVersionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash fetches app-config.json and the app reads it through RemoteConfigManager. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest extends FreshStart {
    @Test
    public void fetchedConfigIsApplied() throws Exception {
        // This config has loadad and vCast false, rateTime 5, playBefore false and playInternal
        // true, which the getters below read back.
        FreshStart.serve(data.getRoot().toPath(), FreshStart.ADS_OFF_UPDATE_ABOVE);
        server = AppHost.startServer();
        FreshStart.keep(AppHost.splash());
        RemoteConfigManager config = RemoteConfigManager.getInstance();
        assertTrue(AppHost.runUntil(() -> config.getUpdateInfo() != null, 10_000));

        assertFalse(config.isEnabled());
        assertFalse(config.isCastEnabledFlag());
        assertEquals(5, config.getRateTime());
        assertFalse(config.isPlayBefore());
        assertTrue(config.isPlayInternal());
        AppVersionInfo update = config.getUpdateInfo();
        assertEquals(2, update.getUpver());
        assertTrue(update.isForce());
        assertEquals("https://store.example/app", update.getUrl());
        assertEquals("Atualize já", update.getDesc());
        assertTrue(server.requests().contains("GET /app-config.json"));
    }

    @Test
    public void failedConfigKeepsTheDefaults() throws Exception {
        // Null deletes app-config.json, so the server answers that route with 500.
        FreshStart.serve(data.getRoot().toPath(), null);
        server = AppHost.startServer();
        FreshStart.keep(AppHost.splash());
        RemoteConfigManager config = RemoteConfigManager.getInstance();
        assertTrue(AppHost.runUntil(() -> server.requests().contains("GET /app-config.json"), 10_000));
        // The server answers 500; a failed answer must not be applied as a config.
        assertFalse(AppHost.runUntil(() -> config.getUpdateInfo() != null, 1_000));

        assertNull(config.getUpdateInfo());
        // Defaults: enabled, cast on, rateTime 3, playBefore on, playInternal off.
        assertTrue(config.isEnabled());
        assertTrue(config.isCastEnabledFlag());
        assertEquals(3, config.getRateTime());
        assertTrue(config.isPlayBefore());
        assertFalse(config.isPlayInternal());
    }
}
