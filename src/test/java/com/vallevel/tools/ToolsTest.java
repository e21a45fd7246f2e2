/*
 * Checks URL validation and MCC-to-locale lookup in Utils, then CalendarTools.checkCalendarState
 * as calendars are added and removed. It covers the state returned, the calendars offered for
 * choice, and how a saved calendar id changes that state. Calendars are inserted through the
 * content resolver into the provider that TestDevice registers.
 */
package com.vallevel.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract;

import com.vallevel.tools.calendar.CalendarTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.device.TestDevice;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void urlsAndLocales() {
        // An https URL with a host passes; one without a host and an ftp one are rejected.
        assertTrue(Utils.isValidUrl("https://127.0.0.1/nab"));
        assertFalse(Utils.isValidUrl("https://"));
        assertFalse(Utils.isValidUrl("ftp://127.0.0.1"));
        assertEquals("fr_FR", Utils.getLocaleFromMcc(context, "20801"));
    }

    private void addCalendar(String owner, String name, int accessLevel) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, owner);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, accessLevel);
        context.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, values);
    }

    @Test
    public void calendarStateForSync() {
        TestDevice.register();
        // The state is 1 while no writable calendar exists, and the read-only one does not change
        // it.
        assertEquals("no calendar yet", 1, CalendarTools.checkCalendarState(context, null));
        addCalendar("holidays@example.com", "Holidays", CalendarContract.Calendars.CAL_ACCESS_READ);
        assertEquals("no writable calendar", 1, CalendarTools.checkCalendarState(context, null));

        addCalendar("me@example.com", "Mine", CalendarContract.Calendars.CAL_ACCESS_OWNER);
        // With a single owned calendar the state is 3, and that calendar is taken without asking.
        assertEquals("the only one is chosen", 3, CalendarTools.checkCalendarState(context, null));
        addCalendar("work@example.com", "Work", CalendarContract.Calendars.CAL_ACCESS_OWNER);
        addCalendar("home@example.com", "Home", CalendarContract.Calendars.CAL_ACCESS_OWNER);
        // Two more owned calendars keep the state at 3, so the earlier choice persists.
        assertEquals("the chosen one is still there", 3, CalendarTools.checkCalendarState(context, null));

        context.getContentResolver().delete(CalendarContract.Calendars.CONTENT_URI, "calendar_displayName='Mine'", null);
        ArrayList<CalendarTools.TCalendar> choices = new ArrayList<CalendarTools.TCalendar>();
        // Once the chosen calendar is deleted, two candidates remain; state 2 asks for a choice
        // and fills choices with them.
        assertEquals("the user must choose", 2, CalendarTools.checkCalendarState(context, choices));
        assertEquals("Work and Home are offered", 2, choices.size());

        // Saving id 3 in the syncmanagerprefsfile preferences brings the state back to 3.
        CalendarTools.saveCalendarIdForSync(context, new SharedPreferencesManager(context, "syncmanagerprefsfile"), 3);
        assertEquals(3, CalendarTools.checkCalendarState(context, null));
    }
}
