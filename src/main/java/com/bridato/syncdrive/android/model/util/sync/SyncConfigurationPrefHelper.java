/*
 * Reads and writes per-key boolean sync flags in a private preferences file and can wipe them all
 * at once.
 */
package com.bridato.syncdrive.android.model.util.sync;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Which data types are synced, kept in the "sync_configuration" preferences.
 */
@Singleton
public class SyncConfigurationPrefHelper {

    private final SharedPreferences mPreferences;

    @Inject
    public SyncConfigurationPrefHelper(Context context) {
        mPreferences = context.getSharedPreferences("sync_configuration", Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean isEnabled(String key) {
        // A key never written reads as false, so every data type starts unsynced.
        return mPreferences.getBoolean(key, false);
    }

    /** The values live in the preferences file; loading only opens it. */
    public void load() {
        mPreferences.getAll();
    }

    public void release() {
    }

    public void clearConfiguration(boolean now) {
        SharedPreferences.Editor editor = mPreferences.edit().clear();
        // now chooses commit, which writes to disk before returning and can block the caller, over
        // apply, which writes in the background.
        if (now) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
