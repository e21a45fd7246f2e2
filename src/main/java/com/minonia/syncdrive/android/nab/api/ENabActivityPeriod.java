package com.minonia.syncdrive.android.nab.api;

/**
 * The periods of remote contact activity: the last 7 days and the last 30 days.
 */
public enum ENabActivityPeriod {
    LAST_WEEK, LAST_MONTH
}
