/*
 * Wraps one NabServiceApi so several callers can share a connection attempt: the first connect
 * starts service.connect, later calls during that attempt queue their observers, and the service's
 * callback records success, clears the pending state and notifies the first observer, then the
 * queued ones. The sub-service getters refuse access until a connection succeeds; release
 * disconnects and clears both flags.
 */
package com.minonia.syncdrive.android.nab;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.bridato.syncdrive.android.model.nab.exceptions.NabException;
import com.minonia.syncdrive.android.nab.api.IOperationObserver;
import com.minonia.syncdrive.android.nab.api.NabServiceApi;
import com.minonia.syncdrive.android.nab.api.NabSettingsApi;
import com.minonia.syncdrive.android.nab.api.OperationResult;
import com.minonia.syncdrive.android.nab.api.SynchronizationApi;
import com.minonia.util.Log;

/**
 * One connection to the address-book service. connect returns false only while the connection is
 * pending; the observer is told when it ends. Every proxy must be released.
 */
public class NabProxy {
    private final Context context;
    private final Log log;
    private final NabServiceApi service;
    private volatile boolean connected;
    private volatile boolean pending;
    /**
     * Observers of callers that arrived while a connection was pending; guarded by its own lock,
     * which also covers clearing pending.
     */
    private final List<IOperationObserver> waiting = new ArrayList<IOperationObserver>();

    public NabProxy(Context context, Log log, NabServiceApi service) {
        this.context = context;
        this.log = log;
        this.service = service;
    }

    public final boolean connect(final IOperationObserver observer) {
        // When already connected, nothing starts and the observer is never called; the method just
        // returns true.
        if (!connected && !pending) {
            pending = true;
            service.connect(context, log, new IOperationObserver() {
                @Override
                public void onEnd(OperationResult result) {
                    // Success needs a non-null result with result code 0; anything else leaves the
                    // proxy unconnected, so a later connect tries again.
                    connected = result != null && result.getResultCode() == 0;
                    List<IOperationObserver> others;
                    synchronized (waiting) {
                        pending = false;
                        // Copied and cleared under the lock, then notified outside it, so no
                        // observer runs while the lock is held.
                        others = new ArrayList<IOperationObserver>(waiting);
                        waiting.clear();
                    }
                    observer.onEnd(result);
                    for (IOperationObserver other : others) {
                        other.onEnd(result);
                    }
                }
            });
        } else if (pending) {
            synchronized (waiting) {
                // Checked again under the lock: if the callback cleared pending meanwhile, the
                // observer is not queued and true is returned.
                if (pending) {
                    waiting.add(observer);
                    return false;
                }
            }
        }
        // For the first caller: true when service.connect called back before returning, false
        // while the attempt is still open.
        return !pending;
    }

    public final boolean connect(final NabConnectListener listener) {
        return connect(new IOperationObserver() {
            @Override
            public void onEnd(OperationResult result) {
                // Reports the connected flag, already set by the callback, rather than the result
                // itself.
                listener.nabConnectionEstablished(connected);
            }
        });
    }

    public final boolean isConnected() {
        return connected;
    }

    /**
     * Throws NabException until a connection has succeeded, and again after release.
     */
    public final NabServiceApi getService() throws NabException {
        if (!connected) {
            throw new NabException(101);
        }
        return service;
    }

    public final SynchronizationApi getSyncService() throws NabException {
        return getService().getSynchronization();
    }

    public final NabSettingsApi getSettings() throws NabException {
        return getService().getSettings();
    }

    public final void release() {
        if (connected || pending) {
            connected = false;
            pending = false;
            service.disconnect();
        }
    }
}
