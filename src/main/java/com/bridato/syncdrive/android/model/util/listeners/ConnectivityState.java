/*
 * Injected singleton that turns connectivity broadcasts into connected or disconnected calls on
 * listeners. The receiver is registered when the first listener arrives and unregistered when the
 * last leaves or release runs; each broadcast reaches dispatch, which reads the active network
 * once and calls every listener that reports isListening. The listener list is guarded by the
 * object's lock.
 */
package com.bridato.syncdrive.android.model.util.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Passes connectivity broadcasts to its listeners; it listens for them only while it has
 * listeners.
 */
@Singleton
public class ConnectivityState {

    private final Context mContext;
    private final List<ConnectivityState$Listener> mListeners = new ArrayList<ConnectivityState$Listener>();
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dispatch();
        }
    };

    @Inject
    public ConnectivityState(Context context) {
        mContext = context.getApplicationContext();
    }

    public synchronized void addListener(ConnectivityState$Listener listener) {
        // Duplicates are ignored, so the size check below sees 1 only for the first distinct
        // listener.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
            if (mListeners.size() == 1) {
                mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
    }

    public synchronized void removeListener(ConnectivityState$Listener listener) {
        // Unregisters only when a listener was really removed and none remain; unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        if (mListeners.remove(listener) && mListeners.isEmpty()) {
            mContext.unregisterReceiver(mReceiver);
        }
    }

    /**
     * Tells every listening listener whether a network is now connected.
     */
    void dispatch() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        List<ConnectivityState$Listener> listeners;
        synchronized (this) {
            // The copy is taken under the lock and the callbacks run outside it, so listeners may
            // add or remove themselves while being called.
            listeners = new ArrayList<ConnectivityState$Listener>(mListeners);
        }
        for (ConnectivityState$Listener listener : listeners) {
            if (!listener.isListening()) {
                continue;
            }
            if (info != null && info.isConnected()) {
                listener.onConnected(info.getType());
            } else {
                listener.onDisconnected();
            }
        }
    }

    private boolean mLastConnected;

    /** Keeps whether the phone was connected at start. */
    public void init() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No ConnectivityManager or no active network counts as not connected.
        mLastConnected = info != null && info.isConnected();
    }

    /** Drops every listener and stops listening. */
    public synchronized void release() {
        // The check keeps a second release, or a release with no listeners, from unregistering the
        // receiver twice.
        if (!mListeners.isEmpty()) {
            mListeners.clear();
            mContext.unregisterReceiver(mReceiver);
        }
    }
}
