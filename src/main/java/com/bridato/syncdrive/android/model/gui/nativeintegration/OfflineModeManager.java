/*
 * Answers network questions for the screens. c() and isOffline() ask ConnectivityManager on every
 * call and cache nothing, so the answer follows the live connection. e() reads a boolean resource.
 * A listener list can be added to, removed from or emptied, and those changes are synchronized on
 * this instance so registrations from several threads don't corrupt it.
 */
package com.bridato.syncdrive.android.model.gui.nativeintegration;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bridato.syncdrive.android.model.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Network availability for the screens and the listeners told of its changes.
 */
@Singleton
public class OfflineModeManager {

    private final Context mContext;
    /**
     * Holds no nulls and no duplicates, as a() enforces; touch it only inside synchronized
     * methods.
     */
    private final List<OnAppNetworkChangedListener> mListeners = new ArrayList<OnAppNetworkChangedListener>();
    private boolean mMessageBoardEnabled;

    @Inject
    public OfflineModeManager(Context context) {
        mContext = context;
    }

    /**
     * Whether the message board replaces the network warning.
     */
    public boolean i() {
        return mMessageBoardEnabled;
    }

    /**
     * True while no network is connected.
     */
    public boolean c() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager or without an active network, info stays null and the
        // device counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }

    /**
     * Whether being offline is kept quiet.
     */
    public boolean e() {
        return mContext.getResources().getBoolean(R.bool.quiet_offline_mode);
    }

    public synchronized void a(OnAppNetworkChangedListener listener) {
        // contains uses equals, so registering the same listener twice leaves one entry; a null
        // listener is ignored.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void b(OnAppNetworkChangedListener listener) {
        // Removing a listener that was never registered, or null, leaves the list unchanged.
        mListeners.remove(listener);
    }

    public interface OnAppNetworkChangedListener {

        enum NetworkPolicy {
            ONLINE, OFFLINE
        }

        void onNetworkHasChanges(NetworkPolicy policy);
    }

    public boolean isOffline() {
        return c();
    }

    /**
     * Drops every listener; later a() calls can register them again.
     */
    public synchronized void release() {
        mListeners.clear();
    }
}
