/*
 * Injected singleton that tracks whether downloads run and why they are paused, each reason being
 * one bit in an int; every accessor is synchronized, so all threads see one state.
 */
package com.bridato.syncdrive.android.model.transport;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DownloadQueue {

    public static class DownloadQueueService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    private boolean running;
    /**
     * Example: pause(1) then pause(4) gives 5; resume(1) leaves 4, so isActive stays true until
     * resume(4).
     */
    private int pauseReasons;

    @Inject
    public DownloadQueue() {
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized boolean isActive() {
        return running || pauseReasons != 0;
    }

    public synchronized void pause(int reason) {
        pauseReasons |= reason;
    }

    public synchronized void resume(int reason) {
        pauseReasons &= ~reason;
    }
}
