/*
 * Holds the calendar-provider names for a query of calendars. The projection fixes cursor columns
 * 0, 1 and 2 as id, owner account and display name. The access-level column and the contributor
 * level give the lowest level counted as writable.
 */
package com.vallevel.tools.calendar;

import android.net.Uri;
import android.provider.CalendarContract;

/**
 * The device's calendars as CalendarTools reads them: id, owner account and display name.
 */
final class Calendars {
    static final String[] PROJECTION = {CalendarContract.Calendars._ID, CalendarContract.Calendars.OWNER_ACCOUNT,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME};
    static final String ACCESS_LEVEL = CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL;
    static final int MIN_WRITABLE_ACCESS_LEVEL = CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR;

    private Calendars() {
    }

    static Uri getContentUri() {
        return CalendarContract.Calendars.CONTENT_URI;
    }
}
