/*
 * Runs PeriodicMetaDataService's work against a local AdServer that serves a fixed settings JSON.
 * Before each test, a system property points the metadata URL at that server and the app id is
 * stored in shared prefs. With settings already saved, the service must query with the app id,
 * save the served values and send MetaDataNotifier.ACTION. With none saved, nothing is fetched or
 * announced. When the server returns an error, the old settings stay and the broadcast is still
 * sent.
 */
package com.startapp.android.publish.common.metaData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AdServer;
import unnamed.Endpoint;
import unnamed.MetaData;
import unnamed.MetaDataNotifier;
import unnamed.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class PeriodicMetaDataServiceTest {

    Application app;
    AdServer server;

    @Before
    public void serveSettings() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new AdServer(0, "{\"adPlatformHost\":\"served.host\",\"periodicIntervalMinutes\":42}");
        System.setProperty(Endpoint.METADATA_URL, server.url());
        // The query must later contain this id as "appId=123".
        SharedPrefs.putString(app, "shared_prefs_appId", "123");
    }

    @After
    public void stop() {
        server.close();
    }

    void saveOldSettings() {
        MetaData old = new MetaData();
        old.adPlatformHost = "old.host";
        // Having saved settings is what makes the service fetch, as
        // nothingIsFetchedBeforeSettingsAreLoaded shows.
        MetaData.save(app, old);
    }

    void refresh() {
        // onHandleIntent is called directly on the test thread; the broadcast may come later,
        // which is why listenersTold polls for it.
        Robolectric.buildService(PeriodicMetaDataService.class).create().get()
                .onHandleIntent(new Intent());
    }

    /** Runs the main looper until the listeners are told, for at most the given time. */
    boolean listenersTold(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            // Idling runs the tasks posted to the main looper, so a broadcast sent from there gets
            // recorded.
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if (MetaDataNotifier.ACTION.equals(sent.getAction())) {
                    return true;
                }
            }
            // Gives background work time to finish between checks, until the deadline passes.
            Thread.sleep(20);
        }
        return false;
    }

    String savedHost() {
        // Initialises again from the app before reading the instance, so the check sees what was
        // stored.
        MetaData.init(app);
        return MetaData.getInstance().adPlatformHost;
    }

    @Test
    public void loadedSettingsAreFetchedSavedAndAnnounced() throws Exception {
        saveOldSettings();
        refresh();
        assertTrue(listenersTold(10_000));
        assertEquals("served.host", savedHost());
        assertEquals(42, MetaData.getInstance().periodicIntervalMinutes);
        assertEquals(1, server.queries.size());
        assertTrue(server.queries.get(0).contains("appId=123"));
    }

    @Test
    public void nothingIsFetchedBeforeSettingsAreLoaded() throws Exception {
        refresh();
        // A shorter wait, since no broadcast is expected; it only proves that none arrived within
        // 500 ms.
        assertFalse(listenersTold(500));
        assertTrue(server.queries.isEmpty());
    }

    @Test
    public void aFailedFetchSavesNothingButStillAnnounces() throws Exception {
        saveOldSettings();
        // The error status makes the fetch fail.
        server.setStatus(500);
        refresh();
        assertTrue(listenersTold(10_000));
        assertEquals("old.host", savedHost());
    }
}
