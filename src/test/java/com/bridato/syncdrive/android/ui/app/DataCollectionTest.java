/*
 * Uploads the landing screen's data collection to a CollectionServer, which is started before each
 * test and stopped after it. Also checks AppRecommendationPopulator's store launch, notification
 * and upload. The server address goes into the DCHelper preferences, and with no address nothing
 * is uploaded.
 */
package com.bridato.syncdrive.android.ui.app;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bridato.syncdrive.android.model.application.UncaughtExceptionHelper;
import com.bridato.syncdrive.android.ui.p2p.AppRecommendationPopulator;
import com.bridato.syncdrive.android.ui.p2p.MobileContentTransferIntro;
import com.minonia.dc.DCHelper;
import com.minonia.storage.preferences.PreferencesEndPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.dcserver.CollectionServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DataCollectorHandler's collection and upload to the collection-server stand-in; AppRecommendationPopulator. */
@RunWith(RobolectricTestRunner.class)
public class DataCollectionTest {

    private CollectionServer server;

    @Before
    public void startServer() throws Exception {
        server = new CollectionServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void pointAtServer(String url) {
        // commit writes synchronously, so the address is in place before the next upload reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(DCHelper.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(DCHelper.SERVER_URL_KEY, url).commit();
    }

    @Test
    public void collectionIsUploadedSectionBySection() {
        MobileContentTransferIntro intro = AppStart.landing();
        intro.uploadDataCollection();
        assertTrue("no server set: nothing is sent", server.received().isEmpty());

        pointAtServer(server.url());
        // The device map is edited in place before the upload that follows.
        intro.mDataCollectionWrapper.getDataCollection().getDevice().put("manufacturer", "");
        intro.mDataCollectionWrapper.getDataCollection().getDevice().put("model", "Stand-in phone");
        intro.uploadDataCollection();
        Map<String, String> received = server.received();
        // Each of the eight sections is expected at its own path below /MCT/.
        for (String section : new String[] {"MCTDataCollection", "MCTAccount", "MCTApplication", "MCTDevice",
                "MCTNetworking", "MCTPages", "MCTAdditional", "MCTMergedCollection"}) {
            assertTrue(section + " in " + received.keySet(), received.containsKey("/MCT/" + section));
        }
        // an empty first value keeps its column: the row has the header's four columns
        String[] device = received.get("/MCT/MCTDevice").split("\n");
        assertEquals("manufacturer,model,os,os_version", device[0]);
        assertTrue(device[1], device[1].startsWith(",Stand-in phone,"));
        // The limit -1 keeps trailing empty fields, so the count stays 4 even when os_version is
        // blank.
        assertEquals(4, device[1].split(",", -1).length);
        assertTrue(received.get("/MCT/MCTPages").contains("MCT_LandingPage"));
        // The user the server recorded for the account upload must equal the
        // data_collection_end_point string.
        assertEquals(intro.getString(com.bridato.syncdrive.android.ui.R.string.data_collection_end_point),
                server.user("/MCT/MCTAccount"));
    }

    @Test
    public void recommendationOpensTheStoreOnceAndUploads() throws Exception {
        pointAtServer(server.url());
        MobileContentTransferIntro intro = AppStart.landing();
        // The populator gets the landing screen's own injected members, read by reflection. It
        // therefore shares that screen's preferences, log, data collection and instrumentation.
        PreferencesEndPoint preferences = AppStart.injected(intro, "mPreferencesEndPoint");
        preferences.putInt("recommend_status", 1);
        // Bundles and names are comma-separated lists read in the same order. The assertions
        // expect the first bundle to open in the store and the second name to appear in the
        // notification.
        preferences.putString("download_app_bundle", "com.example.notes,com.example.music");
        preferences.putString("download_app_name", "Notes,Music");
        Context app = RuntimeEnvironment.getApplication();
        AppRecommendationPopulator populator = new AppRecommendationPopulator(app, preferences, AppStart.<com.minonia.util.Log>injected(intro, "mLog"),
                intro.mDataCollectionWrapper, AppStart.injected(intro, "mInstrumentationManager"),
                AppStart.<UncaughtExceptionHelper>injected(intro, "mUncaughtExceptionHelper"));
        populator.populate();

        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.notes", store.getDataString());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted, and its text names the second app.
        assertEquals(1, shadowOf(notifications).size());
        assertTrue(shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentText().toString()
                .contains("Music"));
        // The recommendation is also uploaded at once, in the additional section.
        assertTrue(server.received().get("/MCT/MCTAdditional").contains("Music"));

        populator.populate();
        // getNextStartedActivity consumes the intent, so this null means the second populate
        // started nothing new. download_app_stop is still false after it.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(preferences.getBoolean("download_app_stop"));
    }
}
