/*
 * Holds the state of the transfer service: the P2P client and server, the pairing, the transfer
 * handler, and the values the binder stub sets and reads. The binder created in the constructor
 * and the callback objects all work by reading and writing these package fields directly. Status
 * changes reach onStatus, which opens activities, broadcasts progress and keeps an inactivity
 * timer. The timer's period is the inactivity timeout times a weight. checkInactiveConnection
 * broadcasts when the server's last call is older than the timeout.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.minonia.mct.sdk.Mct;
import com.minonia.mct.sdk.content.transfer.device.P2PContacts;
import com.minonia.p2p.Client;
import com.minonia.p2p.Server;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.containers.IInstanceIdentity;
import com.minonia.p2p.containers.InstanceIdentity;
import com.minonia.p2p.containers.Os;
import com.minonia.p2p.containers.Status;
import com.minonia.p2p.containers.Status$Statuses;
import com.minonia.p2p.containers.datacollector.DataCollection;
import com.minonia.p2p.discovery.UDPPairing;
import com.minonia.p2p.events.SourceInfo;
import com.minonia.p2p.server.HttpEngine$DefaultTempFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ServiceWrapper {
    /**
     * Default number of inventory request attempts.
     */
    final int defaultRetryCount = 24;

    /**
     * Default pause, in seconds, after each inventory progress report.
     */
    final int defaultRetryDelay = 5;

    static List<HttpEngine$DefaultTempFile> tempFiles = new ArrayList<HttpEngine$DefaultTempFile>();
    Client client;
    Server server;
    TransferServiceRemoteInterface$Stub binder;
    UDPPairing pairing = new UDPPairing();
    Context context;
    /**
     * Contact count from the last inventory; startSession pauses restore when it is positive.
     */
    int contactCount;
    long wireWindow;
    /**
     * Base inactivity timeout in milliseconds, compared with the time since the server's last
     * call; zero or less becomes 10000 when the timer is scheduled.
     */
    long inactivityTimeout;
    TransferHandler transferHandler;
    boolean enabled;
    String deviceId = "";
    String deviceModel = "";
    String deviceInfo = "";
    /**
     * Last lifecycle status seen by onStatus; none means no transfer is active and stops progress
     * broadcasts.
     */
    Status$Statuses status = Status$Statuses.none;
    String clientVersion = "";
    String engineVersion = "";
    /**
     * Starts as an empty collection, but getNameById sets it to null before each request.
     */
    DataCollection dataCollection = new DataCollection();
    SourceInfo sourceInfo;
    P2PContacts contacts;
    boolean authenticated;
    boolean feedbackReceived;
    /**
     * Changed through the binder's removeById and pauseById.
     */
    int retryCount = defaultRetryCount;
    int retryDelay = defaultRetryDelay;
    final IInstanceIdentity instanceIdentity;
    boolean inventoryDone;

    public ServiceWrapper(Context aContext) {
        // Created once per wrapper, with the creation time as its third value, and shared by every
        // configuration.
        instanceIdentity = new InstanceIdentity(Os.android, "P2PAndroid",  String.valueOf(System.currentTimeMillis()));
        context = aContext;
        // The binder keeps a reference back to this wrapper, and all of its calls act through it.
        binder = new ServiceWrapper$1(this);
    }

    final synchronized void checkInactiveConnection() {
        Logging.info("mobileContentTransfer_Service", "checkInactiveConnection...");
        long lastcall = 0;

        if (server != null) {
            lastcall  = server.getLastCallTime();
        }
        Logging.info("mobileContentTransfer_Service", "Last call from client " + String.valueOf(lastcall));
        // A last call time of 0, which is also the value when there is no server, means no call
        // yet and does not count as inactive.
        if (lastcall == 0) {
            return;
        } else if (inactivityTimeout <= System.currentTimeMillis() - lastcall) {
            Logging.info("mobileContentTransfer_Service", "Client is dead: about to notify activity");
            // The timer is cancelled before broadcasting, so no further ticks follow until a
            // status change schedules it again.
            cancelInactivityTimer();
            Intent stateIntent = new Intent("com.minonia.p2p.ACTION_SERVER_INACTIVITY");
            stateIntent.putExtra("inactive", inactivityTimeout);
            stateIntent.putExtra("lastCall", lastcall);
            context.sendBroadcast(stateIntent);

        }
    }

    Timer inactivityTimer;
    boolean inventoryRunning;
    /**
     * Period the current timer was scheduled with; scheduleInactivityTimer compares it to decide
     * whether to replace the timer.
     */
    private long inactivityInterval;

    private static int weightFor(long aTimeInterval) {
        // Timeouts over one minute get weight 5 and others get 20; for example, 10000 ms gives 20
        // and so a 200000 ms period.
        return aTimeInterval > 60000 ? 5 : 20;
    }

    final IConfiguration createConfiguration(final boolean justEncode) {
        return new ServiceWrapper$2(this, justEncode);
    }

    final ILogging createLogging() {
        // Points the static Logging helper at the SDK log each time an engine is created.
        Logging.init(Mct.getInstance().getLog());
        return new ServiceWrapper$4(this);
    }

    public final synchronized boolean isClientConnected() {
        return client == null ? false : client.isConnected();
    }

    private synchronized void scheduleInactivityTimer(final int aWeight) {
        // A weight of zero or less is treated as 1, and a timeout of zero or less becomes 10000
        // ms, which is stored back into the field.
        int weight = aWeight <= 0 ? 1 : aWeight;
        inactivityTimeout = inactivityTimeout <= 0 ? 1000 * 10 : inactivityTimeout;
        // The timer is rebuilt only when the period changes. For example, going from started
        // (10000 times 20, so 200000) to progress (10000 times 1) cancels the old timer and
        // schedules a new one.
        if (inactivityTimeout * weight != inactivityInterval) {
            inactivityInterval = inactivityTimeout * weight;
            cancelInactivityTimer();
        }
        // The timeout is positive after the lines above, so only an existing timer prevents
        // scheduling; the first tick comes one full period after scheduling.
        if (inactivityTimer == null && inactivityTimeout > 0) {
            inactivityTimer = new Timer();
            Logging.info("mobileContentTransfer_Service", "SchedInactTimer: status=" + status.toString() + ", delay/rate=" + inactivityInterval);
            inactivityTimer.scheduleAtFixedRate(new ServiceWrapper$7(this), inactivityInterval, inactivityInterval);
        }
    }

    final void onStatus(Status aStatus) {
        switch (aStatus.getStatus()) {
            case started:
                // started arms the timer with the weighted period, records the status and opens
                // the transferring activity as a new task.
                Logging.info("mobileContentTransfer_Service", "STARTED: inactivity timeout=" + inactivityTimeout + ", weight=" + weightFor(inactivityTimeout));
                scheduleInactivityTimer(weightFor(inactivityTimeout));
                status = Status$Statuses.started;
                Intent trasfIntent = new Intent("com.minonia.p2p.ACTION_SERVER_TRANSFERRING_ACTIVITY");
                trasfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(trasfIntent);
                break;
            case userFinished:
                // userFinished and cancelled both stop the timer and reset status to none under
                // the lock, then open their own end activity and release the SDK singleton.
                synchronized (this) {
                    cancelInactivityTimer();
                    status = Status$Statuses.none;
                }
                Intent endIntent = new Intent("com.minonia.p2p.ACTION_SERVER_END_ACTIVITY");
                endIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(endIntent);
                Mct.getInstance().release();
                break;
            case cancelled:
                synchronized (this) {
                    cancelInactivityTimer();
                    status = Status$Statuses.none;
                }
                Intent cancelIntent = new Intent("com.minonia.p2p.ACTION_SERVER_CANCELLED_ACTIVITY");
                cancelIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(cancelIntent);
                Mct.getInstance().release();
                break;
            case complete:
                // complete keeps the timer at the weighted period, so the longer wait also applies
                // after completion.
                status = Status$Statuses.complete;
                Logging.info("mobileContentTransfer_Service", "COMPLETE: inactivity timeout=" + inactivityTimeout + ", weight=" + weightFor(inactivityTimeout));
                scheduleInactivityTimer(weightFor(inactivityTimeout));
                break;
            case progress:
                synchronized (this) {
                    // During an active transfer, each progress update switches the timer to the
                    // unweighted timeout, for example 10000 ms.
                    if (status != Status$Statuses.complete && status != Status$Statuses.none) {
                        scheduleInactivityTimer(1);
                    }
                }
                // Progress is broadcast in any status except none, carrying the status object and
                // its current class name.
                if (status != Status$Statuses.none) {
                    Bundle progress = new Bundle();
                    progress.putSerializable("item_status", aStatus);
                    progress.putString("item_category_name", aStatus.getCurrentClass());
                    Intent pIntent = new Intent("com.minonia.p2p.ACTION_GLOBAL_PROGRESS");
                    pIntent.putExtra("progress", progress);
                    context.sendBroadcast(pIntent);
                }
                break;
            default:
                break;
        }
    }

    private void cancelInactivityTimer() {
        // Does nothing when no timer exists; nulling the field lets scheduleInactivityTimer create
        // a new one.
        if (inactivityTimer != null) {
            inactivityTimer.cancel();
            inactivityTimer = null;
        }
    }
}
