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
        return mPreferences.getBoolean("app_launched_before", false);
    }

    public void setAppLaunchedBefore(boolean launched) {
        mPreferences.edit().putBoolean("app_launched_before", launched).apply();
    }
}
