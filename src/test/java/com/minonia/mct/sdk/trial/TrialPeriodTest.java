/*
 * Checks TrialPeriod against the first-use time kept in shared preferences. A fresh check is
 * inside a 30-day trial, a start stored 29 days back is still inside it, and 31 days back is past
 * it. A trial of zero days is already over.
 */
package com.minonia.mct.sdk.trial;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrialPeriodTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void trialRunsFromTheFirstCheckForItsDays() {
        // With no stored first use, a 30-day trial is not expired.
        assertFalse(new TrialPeriod(context, null).isExpired(30));
        context.getSharedPreferences(TrialPeriod.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putLong(TrialPeriod.FIRST_USE, System.currentTimeMillis() - 29 * TrialPeriod.DAY_MILLIS).commit();
        assertFalse(new TrialPeriod(context, null).isExpired(30));
        context.getSharedPreferences(TrialPeriod.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putLong(TrialPeriod.FIRST_USE, System.currentTimeMillis() - 31 * TrialPeriod.DAY_MILLIS).commit();
        assertTrue(new TrialPeriod(context, null).isExpired(30));
    }

    @Test
    public void aTrialOfNoDaysIsOver() {
        // Zero days: the trial is expired even on the first check.
        assertTrue(new TrialPeriod(context, null).isExpired(0));
    }
}
