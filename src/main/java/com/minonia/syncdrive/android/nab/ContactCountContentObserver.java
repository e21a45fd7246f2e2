package com.minonia.syncdrive.android.nab;

import android.database.ContentObserver;

/**
 * Marks a change of the device's raw contacts since the last reset. It starts changed, so the first
 * sync information is read from the service.
 */
public class ContactCountContentObserver extends ContentObserver {
    private volatile boolean changed = true;

    public ContactCountContentObserver() {
        super(null);
    }

    @Override
    public void onChange(boolean selfChange) {
        changed = true;
    }

    public final boolean isChanged() {
        return changed;
    }

    public final void reset() {
        changed = false;
    }
}
