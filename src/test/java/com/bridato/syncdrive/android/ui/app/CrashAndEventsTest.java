/*
 * Runs the app under Robolectric to check crash handling, the relaunch after a recorded crash, and
 * the update broadcasts that MctUpdateBroadcast sends. Activities open through AppStart, and a
 * receiver registered on the update action collects the events. The tests idle the main looper so
 * queued broadcasts are delivered before asserting. Each test first resets the static relaunch
 * flag by reflection, since a flag left set would suppress the relaunch the crashed-state tests
 * expect.
 */
package com.bridato.syncdrive.android.ui.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bridato.syncdrive.android.model.application.ApplicationUncaughtExceptionHandler;
import com.bridato.syncdrive.android.model.configuration.ApplicationState;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MctUpdateBroadcast;
import com.bridato.syncdrive.android.model.permission.PermissionConstant;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.activities.RoamingActivity;
import com.bridato.syncdrive.android.ui.gui.activities.RootActivity;
import com.bridato.syncdrive.android.ui.p2p.MobileContentTransferIntro;
import com.bridato.syncdrive.android.ui.p2p.activities.PredatorStartActivity;
import com.bridato.syncdrive.android.ui.permission.activities.PermissionActivity;
import com.minonia.p2p.containers.ItemCategory;
import com.minonia.p2p.containers.RestoreDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Crash handling and notifications, the crash relaunch, and MctUpdateBroadcast's events. */
@RunWith(RobolectricTestRunner.class)
public class CrashAndEventsTest {

    /** The relaunch happens once per process; each test starts as a fresh process would. */
    @Before
    public void freshProcess() throws Exception {
        Field relaunched = RootActivity.class.getDeclaredField("mRelauched");
        relaunched.setAccessible(true);
        // setBoolean with a null target writes the static field.
        relaunched.setBoolean(null, false);
    }

    @Test
    public void crashCancelsNotificationsAndIsReported() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted first so the later size check proves the crash removed it.
        notifications.notify(17, new Notification());
        // The application is expected to have installed its handler as the default one before any
        // test code runs.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ApplicationUncaughtExceptionHandler);

        Thread crashing = new Thread(new Runnable() {
            public void run() {
                throw new IllegalStateException("crash");
            }
        });
        crashing.start();
        // join returns only after the thread has died, and the uncaught handler runs on that
        // thread before it dies, so the handler's effects are visible next.
        crashing.join();
        assertEquals(0, shadowOf(notifications).size());
        // the next start reports the crash in the data collection
        PredatorStartActivity next = AppStart.open(PredatorStartActivity.class, new Intent());
        // Opening a new screen reads back what the handler stored; the assertion only checks that
        // error key 1003 is present.
        assertTrue(next.mDataCollectionWrapper.getDataCollection().getErrors().getErrorMap().containsKey(1003));
    }

    @Test
    public void crashedStateRelaunchesTheApp() {
        MobileContentTransferIntro intro = AppStart.landing();
        // The crashed state is stored through the landing screen's config manager before the next
        // screen opens.
        intro.mApiConfigManager.setApplicationState(ApplicationState.CRASHED);
        RoamingActivity screen = AppStart.open(RoamingActivity.class, new Intent());
        assertTrue(screen.isFinishing());
        List<String> started = new ArrayList<String>();
        // Each started intent is drained from the shadow queue and tagged "launcher" when it
        // carries CATEGORY_LAUNCHER. This tells the relaunch of the landing screen apart from a
        // plain start of it.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName() + (next.hasCategory(Intent.CATEGORY_LAUNCHER) ? " launcher" : ""));
        }
        assertTrue(started.toString(), started.contains(PermissionActivity.class.getName()));
        assertTrue(started.toString(), started.contains(MobileContentTransferIntro.class.getName() + " launcher"));
    }

    @Test
    public void crashedStateWithAStartupDenyRelaunchesOnceWithoutThePermissionScreen() {
        MobileContentTransferIntro intro = AppStart.landing();
        intro.mApiConfigManager.setApplicationState(ApplicationState.CRASHED);
        // commit writes synchronously, so the flag is in place before RoamingActivity opens.
        intro.getSharedPreferences("GeneralPref", Context.MODE_PRIVATE).edit()
                .putBoolean(PermissionConstant.STARTUP_PERMISSION_PRIMARY, true).commit();
        // Intents the landing screen started are drained first, so they cannot show up in the
        // exact list compared below.
        while (shadowOf(intro).getNextStartedActivity() != null) {
            // only what the crashed screen starts counts
        }
        RoamingActivity screen = AppStart.open(RoamingActivity.class, new Intent());
        assertTrue(screen.isFinishing());
        List<String> started = new ArrayList<String>();
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName() + (next.hasCategory(Intent.CATEGORY_LAUNCHER) ? " launcher" : ""));
        }
        // assertEquals on the whole list demands exactly one start, the launcher relaunch, and no
        // permission screen.
        assertEquals(Arrays.asList(MobileContentTransferIntro.class.getName() + " launcher"), started);
    }

    @Test
    public void transferInProgressEventReportsTheCompletedBytes() {
        Context app = RuntimeEnvironment.getApplication();
        List<Intent> events = receiveEvents(app);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.getString(R.string.mct_update_permission));
        // 1000 bytes in all: the contacts are done, 300 of the photos' 800 bytes have arrived
        final ItemCategory[] categories = {new ItemCategory("Contacts", 10, 10, 0, 200, 200),
                new ItemCategory("Photos", 8, 3, 0, 800, 300)};
        // getCategory returns the photos entry for any name. The expected values follow from 200 +
        // 300 = 500 completed bytes out of the total 1000, which is 50 percent.
        RestoreDetails details = new RestoreDetails() {
            public long getTotalSize() { return 1000; }
            public ItemCategory getCategory(String name) { return categories[1]; }
            public void setCategory(String name, ItemCategory ic) { }
            public ItemCategory[] getCategories() { return categories; }
        };
        // Event 11 is sent with these details, the category name "Photos" and a null error text.
        MctUpdateBroadcast.sendMctEvent(app, 11, details, "Photos", null);
        idleMainLooper();

        assertEquals(1, events.size());
        Intent event = events.get(0);
        assertEquals("Transfer in progress", event.getStringExtra("MCT_EVENT_ID_DSC"));
        assertEquals(50, event.getIntExtra("MCT_EVENT_TRANSFER_PROGRESS", -1));
        assertEquals(500L, event.getLongExtra("MCT_EVENT_DATA_COMPLETED_BYTES", -1));
    }

    @Test
    public void eventsReachReceivers() {
        Context app = RuntimeEnvironment.getApplication();
        List<Intent> events = receiveEvents(app);
        AppStart.grantTransferPermissions();
        // an app holding the permission the events are sent with
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.getString(R.string.mct_update_permission));
        // Opening the landing screen and clicking bH are expected to produce the launch, flow and
        // scanning events checked below, next to the two events sent directly.
        MobileContentTransferIntro intro = AppStart.landing();
        intro.findViewById(R.id.bH).performClick();
        MctUpdateBroadcast.sendMctEvent(app, 9, null, null, "no route");
        // Event 99 is expected to produce no broadcast at all.
        MctUpdateBroadcast.sendMctEvent(app, 99);
        idleMainLooper();

        List<String> seen = new ArrayList<String>();
        for (Intent event : events) {
            seen.add(event.getIntExtra("MCT_EVENT_ID", 0) + " " + event.getStringExtra("MCT_EVENT_ID_DSC")
                    + (event.hasExtra("MCT_EVENT_ERROR_MSG") ? " / " + event.getStringExtra("MCT_EVENT_ERROR_MSG") : ""));
            // Every delivered event must carry a positive timestamp.
            assertTrue(event.getLongExtra("MCT_EVENT_TIMESTAMP", 0) > 0);
        }
        assertTrue(seen.toString(), seen.contains("1 Application Launched"));
        assertTrue(seen.toString(), seen.contains("4 Source Device Flow selected"));
        assertTrue(seen.toString(), seen.contains("5 Content Scanning in progress"));
        assertTrue(seen.toString(), seen.toString().contains("9 Source and Target Phone failed to pair because of Network"));
        assertTrue(seen.toString(), seen.toString().contains("(most common failure) / no route"));
        // Splitting the list text on "99 " yields one more piece than there are occurrences,
        // because the text ends with ']'. A count of 0 therefore means no event 99 was seen.
        assertEquals(seen.toString(), 0, seen.toString().split("99 ").length - 1);
    }

    /** What a receiver of the app's update events gets. */
    private static List<Intent> receiveEvents(Context app) {
        // The receiver appends to this list as broadcasts are delivered. The list is returned
        // before any event arrives and fills only when the looper is idled.
        final List<Intent> events = new ArrayList<Intent>();
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                events.add(intent);
            }
        }, new IntentFilter(app.getString(R.string.mct_update_action)));
        return events;
    }
}
