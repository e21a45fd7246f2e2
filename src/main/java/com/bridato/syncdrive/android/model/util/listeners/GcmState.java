/*
 * Injected singleton broadcast receiver that holds a list of push-state listeners; release drops
 * them all, while init, clear and onReceive do nothing.
 */
package com.bridato.syncdrive.android.model.util.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridato.syncdrive.android.ui.gcm.GcmStateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Push-message receiver. Push stand-in: this build has no push service, so nothing arrives. */
@Singleton
public class GcmState extends BroadcastReceiver {

    /**
     * Copy-on-write, so listeners can be added or cleared while another thread walks the list
     * without a ConcurrentModificationException.
     */
    private final List<GcmStateListener> listeners = new CopyOnWriteArrayList<GcmStateListener>();

    @Inject
    public GcmState() {
    }

    public void init() {
    }

    public void addListener(GcmStateListener listener) {
        listeners.add(listener);
    }

    public void release() {
        listeners.clear();
    }

    public void clear() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
