/*
 * Injected singleton over the private "app_preferences" file, holding a first-launch flag, an
 * authentication flag, and pending upload and download counts.
 */
package com.bridato.syncdrive.android.model.util;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PreferenceManager {

    private final SharedPreferences mPreferences;

    @Inject
    public PreferenceManager(Context context) {
        mPreferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public boolean isAppLaunchedBefore() {
        // An absent key reads as false, so a fresh install reports no earlier launch.
        return mPreferences.getBoolean("app_launched_before", false);
    }

    public void setAppLaunchedBefore(boolean launched) {
        // apply updates the in-memory values at once and writes the file in the background, so the
        // setters return without waiting on disk.
        mPreferences.edit().putBoolean("app_launched_before", launched).apply();
    }

    public void setNabAuthenticated(boolean authenticated) {
        mPreferences.edit().putBoolean("nab_authenticated", authenticated).apply();
    }

    public void setPendingUploadCount(int count) {
        mPreferences.edit().putInt("pending_upload_count", count).apply();
    }

    public void setPendingDownloadCount(int count) {
        mPreferences.edit().putInt("pending_download_count", count).apply();
    }
}
