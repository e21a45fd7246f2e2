package com.bridato.syncdrive.android.model.application;

import com.minonia.storage.preferences.PreferencesEndPoint;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads and clears the crash flag that ApplicationUncaughtExceptionHandler stores.
 */
@Singleton
public class UncaughtExceptionHelper {

    static final String CRASH_FLAG = "applicationCrashed";

    private final PreferencesEndPoint mPreferencesEndPoint;

    @Inject
    public UncaughtExceptionHelper(PreferencesEndPoint preferencesEndPoint) {
        mPreferencesEndPoint = preferencesEndPoint;
    }

    /**
     * Returns a description of the last crash, or null when the application did not crash.
     */
    public String getCrashError() {
        return mPreferencesEndPoint.getBoolean(CRASH_FLAG) ? "application crashed" : null;
    }

    public void resetCrashFlag() {
        mPreferencesEndPoint.putBoolean(CRASH_FLAG, false);
    }

    /** The flag lives in the preferences; the screens read and clear it. */
    public void init() {
    }
}
