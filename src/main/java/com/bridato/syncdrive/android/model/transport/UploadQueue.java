/*
 * Injected singleton for the upload side: a stop flag decides whether start can set running, and
 * pause reasons are bits kept in one int, all read and written under the object's lock.
 */
package com.bridato.syncdrive.android.model.transport;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UploadQueue {

    public interface OnMediaUploadListener {
    }

    public static class UploadQueueService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    private boolean running;
    private boolean stopped;
    private int pauseReasons;

    @Inject
    public UploadQueue() {
    }

    public synchronized boolean isRunning() {
        return running;
    }

    /**
     * Stopping also clears running; unstopping leaves running false until start is called again.
     */
    public synchronized void setStopped(boolean stopped) {
        this.stopped = stopped;
        if (stopped) {
            running = false;
        }
    }

    /** A stopped queue refuses to start. */
    public synchronized void start(int priority, int flags) {
        // Priority and flags do not change the result; only the stop flag decides it.
        running = !stopped;
    }

    public synchronized boolean isActive() {
        return running || pauseReasons != 0;
    }

    public synchronized void pause(int reason) {
        pauseReasons |= reason;
    }

    public synchronized void resume(int reason) {
        // Clears only the given bits, so other pause reasons stay set and keep isActive true.
        pauseReasons &= ~reason;
    }
}
