/*
 * Injected singleton that receives battery broadcasts and tells its listeners when the low state
 * flips; init registers it and evaluates the current state at once, and release unregisters it,
 * which needs a prior init.
 */
package com.bridato.syncdrive.android.model.util.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.minonia.syncdrive.android.nab.api.NabBatteryState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Tracks whether the battery is low (below 15 %) from the sticky battery broadcast. */
@Singleton
public class BatteryState extends BroadcastReceiver {

    private final Context context;
    /**
     * Copy-on-write, so listeners can be added while onReceive walks the list.
     */
    private final List<NabBatteryState> listeners = new CopyOnWriteArrayList<NabBatteryState>();
    private volatile boolean low;

    @Inject
    public BatteryState(Context context) {
        this.context = context;
    }

    public void init() {
        // Registering for this sticky broadcast returns its last intent, so the starting state is
        // known without waiting for a change.
        Intent battery = context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            onReceive(context, battery);
        }
    }

    public void release() {
        context.unregisterReceiver(this);
    }

    public boolean isLow() {
        return low;
    }

    public void addListener(NabBatteryState listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Example: level 14 of scale 100 gives 1400 < 1500, low; level 15 gives 1500, not low;
        // missing extras (-1) never count as low.
        boolean nowLow = level >= 0 && scale > 0 && level * 100 < scale * 15;
        // Listeners are called only when the state changes, not on every broadcast.
        if (nowLow != low) {
            low = nowLow;
            for (NabBatteryState listener : listeners) {
                if (nowLow) {
                    listener.onBatteryLow();
                } else {
                    listener.onBatteryOk();
                }
            }
        }
    }
}
