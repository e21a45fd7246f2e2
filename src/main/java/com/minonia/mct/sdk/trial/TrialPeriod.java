package com.minonia.mct.sdk.trial;

import android.content.Context;
import android.content.SharedPreferences;

import com.minonia.p2p.common.ILogging;

/**
 * The trial: it starts the first time it is checked on this phone and lasts the given number of
 * days.
 */
public class TrialPeriod {

    static final String PREFERENCES = "mct_trial";
    static final String FIRST_USE = "first_use";
    static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final SharedPreferences preferences;
    private final ILogging logger;

    public TrialPeriod(Context context, ILogging logger) {
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        this.logger = logger;
    }

    /**
     * True once days whole days have passed since the first check.
     */
    public final boolean isExpired(int days) {
        long now = System.currentTimeMillis();
        long firstUse = preferences.getLong(FIRST_USE, -1L);
        if (firstUse < 0) {
            firstUse = now;
            preferences.edit().putLong(FIRST_USE, firstUse).commit();
        }
        return now - firstUse >= days * DAY_MILLIS;
    }
}
