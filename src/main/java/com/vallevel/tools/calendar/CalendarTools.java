package com.vallevel.tools.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.vallevel.app.CoreConfig;
import com.vallevel.tools.SharedPreferencesManager;

import java.util.ArrayList;

/**
 * This class implements utility functions to check/manage the Calendar.
 */
public class CalendarTools {
    /**
     * Always false, so the debug branches in this class never run.
     */
    private static final boolean debugLogging = CoreConfig.DEBUG && false;

    /***************************************************************************************/
    /* Public functions                                                                    */
    /***************************************************************************************/

    /**
     * Save the given calendarId as the active calendar, ie. the calendar used for sync
     */
    public static void saveCalendarIdForSync(Context aContext, SharedPreferencesManager aPrefsFile, long aCalendarId) {
        if (debugLogging) {
            Log.d(CoreConfig.TAG, "CalendarTools - saveCalendarIdForSync a_CalendarId:" + aCalendarId);
        }

        // With no preferences file nothing is queried or stored.
        if (aPrefsFile != null) {
            Cursor  cursor = null;

            try {
                ContentResolver cr = aContext.getContentResolver();

                // Query user calendar
                cursor = cr.query(Calendars.getContentUri(), Calendars.PROJECTION, "_id=?", new String[] {String.valueOf(aCalendarId)}, null);

                // If no calendar has this id, the stored preferences are left untouched.
                if (cursor != null && cursor.moveToFirst()) {
                    if (debugLogging) {
                        Log.d(CoreConfig.TAG, "CalendarTools - saveToPrefs: calendar found");
                    }

                    // Calendar found in device
                    String  dbname = cursor.getString(2);
                    String  dbowner = cursor.getString(1);

                    if (debugLogging) {
                        Log.d(CoreConfig.TAG, "CalendarTools - saveToPrefs: dbname " + dbname);
                    }

                    aPrefsFile.putLong("CalendarId", aCalendarId);
                    aPrefsFile.putString("CalendarName", dbname);
                    aPrefsFile.putString("CalendarOwner", dbowner);
                    // All three values are committed together, so id, name and owner stay
                    // consistent for checkCalendarState.
                    aPrefsFile.commit();
                }
            }
            catch (Exception e) {
                Log.e(CoreConfig.TAG, "CalendarTools - saveCalendarIdForSync: exception while retrieving the list of calendars", e);
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Check the current status of the local Calendar used for sync.
     * We need to check if this is still the same calendar, or a new one has been created
     */
    public static int checkCalendarState(Context aContext, ArrayList<TCalendar> aCandidateArrayList) {
        int result = TStateCheck.kResultCalendarsNotFound;
        SharedPreferencesManager    prefs = new SharedPreferencesManager(aContext, "syncmanagerprefsfile");

        // Get current calendar data
        long cid = prefs.getLong("CalendarId", -1L);
        String cname = prefs.getString("CalendarName", null);
        String cowner = prefs.getString("CalendarOwner", null);
        TCalendar currentCalendar = new TCalendar(cid, cname, cowner);

        if (debugLogging) {
            Log.d(CoreConfig.TAG, "CalendarTools - checkCalendarState: from prefs= " + currentCalendar.toString());
        }

        // Do we have a stored calendar?
        if (currentCalendar != null && currentCalendar.calendarId != -1) {
            Cursor  cursor = null;

            try {
                ContentResolver cr = aContext.getContentResolver();

                // We have a valid calendar. Check if it's the same as before
                cursor = cr.query(Calendars.getContentUri(), Calendars.PROJECTION, "_id=?", new String[] {String.valueOf(currentCalendar.calendarId)}, null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        if (debugLogging) {
                            Log.d(CoreConfig.TAG, "CalendarTools - checkCalendarState: calendar found");
                        }

                        String  dbname = cursor.getString(2);
                        String  dbowner = cursor.getString(1);
                        TCalendar device = new TCalendar(currentCalendar.calendarId, dbname, dbowner);

                        if (debugLogging) {
                            Log.d(CoreConfig.TAG, "CalendarTools - checkCalendarState: values " + device.toString());
                        }

                        // Only name and owner are compared. A null stored name or owner only
                        // matches a null value from the device.
                        if (currentCalendar.isSameCalendar(device)) {
                            if (debugLogging) {
                                Log.d(CoreConfig.TAG, "CalendarTools - checkCalendarState: same calendar found. OK.");
                            }

                            result = TStateCheck.kResultSame;
                        }
                        else {
                            // The stored calendar has changed
                            result = TStateCheck.kResultCalendarsNotFound;
                        }
                    }
                    else {
                        // The result stays kResultCalendarsNotFound, so after the stored selection
                        // is reset to -1 a new candidate is searched below.
                        if (debugLogging) {
                            Log.d(CoreConfig.TAG, "CalendarTools - checkCalendarState: calendar not found");
                        }

                        // Stored calendar not found in device
                        SharedPreferencesManager prefsFile = new SharedPreferencesManager(aContext, "syncmanagerprefsfile");

                        prefsFile.putLong("CalendarId", -1L);
                        prefsFile.putString("CalendarName", null);
                        prefsFile.putString("CalendarOwner", null);
                        prefsFile.commit();
                    }
                }
                else {
                    // Cursor is null
                    Log.e(CoreConfig.TAG, "CalendarTools - checkCalendarState: cursor is null.");
                    // kResultError skips the candidate search and maps to kCodeError.
                    result = TStateCheck.kResultError;
                }
            }
            catch (Exception e) {
                Log.e(CoreConfig.TAG, "CalendarTools - checkCalendarState: exception while retrieving the list of calendars", e);
                result = TStateCheck.kResultError;
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // Also reached when nothing was stored (id -1), since result keeps its initial value.
        if (result == TStateCheck.kResultCalendarsNotFound) {
            // The current calendar is not valid anymore, so look for a new one
            // Query calendars that might be synchronized
            ArrayList<TCalendar> candidates = new ArrayList<TCalendar>();
            // Returns the row count, or kResultError (-2) on a null cursor or if the query
            // throws.
            int nberOfCandidates = getNumberOfWritableCalendars(aContext, candidates);
            if (aCandidateArrayList != null) {
                aCandidateArrayList.addAll(candidates);
            }

            if (debugLogging) {
                Log.d(CoreConfig.TAG, "CalendarTools - checkCalendarState: found calendars candidates " + nberOfCandidates);
            }

            // With several candidates nothing is saved, and the user must choose.
            if (nberOfCandidates == 1) {
                // If only one calendar is available, we use it automatically
                TCalendar newCal = candidates.get(0);
                SharedPreferencesManager prefsFile = new SharedPreferencesManager(aContext, "syncmanagerprefsfile");

                prefsFile.putLong("CalendarId", newCal.calendarId);
                prefsFile.putString("CalendarName", newCal.calendarName);
                prefsFile.putString("CalendarOwner", newCal.calendarOwner);
                prefsFile.commit();

                Log.i(CoreConfig.TAG, "CalendarTools - checkCalendarState: new auto-selected calendar: " + newCal.toString());
            }

            // The count itself becomes the result. 0 matches kResultNone, 1 matches kResultSame
            // and -2 matches kResultError; 2 or more fall to the default branch. Changing those
            // constants breaks this mapping.
            result = nberOfCandidates;
        }

        // Return status code
        int code = TStateCheck.kCodeError;

        // kResultCalendarsNotFound never reaches this switch because it is replaced by the
        // candidate count above.
        switch (result) {
            case TStateCheck.kResultError:
                // Error
                Log.e(CoreConfig.TAG, "CalendarTools - checkCalendarState: error while identifying calendars.");
                code = TStateCheck.kCodeError;
                break;

            case TStateCheck.kResultNone:
                // No writable calendars exists
                code = TStateCheck.kCodeNoCalendar;
                break;

            case TStateCheck.kResultSame:
                // The current calendar has not changed, or the only available calendar has been selected
                code = TStateCheck.kCodeCalendarOk;
                break;

            default:
                // Several candidate calendars have been identified, the user should select the one to use
                code = TStateCheck.kCodeManualRestore;
                break;
        }

        return code;
    }


    /***************************************************************************************/
    /* Internal functions                                                                  */
    /***************************************************************************************/

    /**
     * Identify the list of writable calendars available on this device
     */
    private static int getNumberOfWritableCalendars(Context aContext, ArrayList<TCalendar> aCalendars) {
        int result = 0;

        if (debugLogging) {
            Log.d(CoreConfig.TAG, "CalendarTools - getNumberOfWritableCalendars");
        }

        // Query calendars that might be synchronized
        Cursor cursor = null;

        try {
            ContentResolver cr = aContext.getContentResolver();

            // Only calendars whose access level is at least MIN_WRITABLE_ACCESS_LEVEL count as
            // writable.
            cursor = cr.query(Calendars.getContentUri(), Calendars.PROJECTION, Calendars.ACCESS_LEVEL + ">=?",
                    new String[] {String.valueOf(Calendars.MIN_WRITABLE_ACCESS_LEVEL)}, null);

            if (cursor != null) {
                // The count is taken before iterating, so it is returned even when aCalendars is
                // null.
                result = cursor.getCount();

                if (aCalendars != null) {
                    // A fresh cursor starts before the first row, so moveToNext visits every row.
                    while (cursor.moveToNext()) {
                        String  candidate_name = cursor.getString(2);

                        if (debugLogging) {
                            Log.d(CoreConfig.TAG, "CalendarTools - getNumberOfWritableCalendars: found writable calendar " + candidate_name);
                        }

                        aCalendars.add(new TCalendar(cursor.getLong(0), candidate_name, cursor.getString(1)));
                    }
                }

                if (debugLogging) {
                    Log.d(CoreConfig.TAG, "CalendarTools - getNumberOfWritableCalendars: # of calendars: " + result);
                }
            }
            else {
                Log.e(CoreConfig.TAG, "CalendarTools - getNumberOfWritableCalendars: invalid cursor.");
                // Equals kResultError, so checkCalendarState maps it to kCodeError.
                result = TStateCheck.kResultError;
            }
        }
        catch (Exception e) {
            // A failed query or a failure during iteration is reported as kResultError, which
            // the caller maps to kCodeError.
            Log.e(CoreConfig.TAG, "CalendarTools - getNumberOfWritableCalendars: exception while retrieving the list of calendars", e);
            result = TStateCheck.kResultError;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }



    /***************************************************************************************/
    /* Utility classes                                                                     */
    /***************************************************************************************/

    /**
     * This class defines the result of the checkCalendarState method
     */
    protected static class TStateCheck {
        // No writable calendar found
        public final static int kResultNone = 0;
        // Same calendar as before, or a single writable calendar found
        public final static int kResultSame = 1;
        /**
         * Negative values keep these results apart from candidate counts, which are never
         * negative.
         */
        public final static int kResultCalendarsNotFound = -1;
        public final static int kResultError = -2;

        /**
         * Codes returned to callers of checkCalendarState; they do not share values with the
         * kResult constants.
         */
        public final static int kCodeNoCalendar = 1;
        public final static int kCodeManualRestore = 2;
        public final static int kCodeCalendarOk = 3;
        public final static int kCodeError = 4;
    }

    /**
     * This class stores the information related to a calendar to synchronized
     */
    public static class TCalendar {
        long    calendarId = -1;
        String  calendarName;
        String  calendarOwner;

        public TCalendar(long aCalendarId, String aCalendarName, String aCalendarOwner) {
            calendarId = aCalendarId;
            calendarName = aCalendarName;
            calendarOwner = aCalendarOwner;
        }

        @Override
        public String toString() {
            return calendarId + ", " + calendarName + ", " + calendarOwner;
        }

        /**
         * Check if the two calendars are the same or not.
         * Warning: do not consider the ID
         */
        public final boolean isSameCalendar(TCalendar aValues) {
            // The id is ignored. A null name or owner only matches a null value on the other
            // calendar.
            if ((calendarName == null ? aValues.calendarName == null : calendarName.equals(aValues.calendarName))
                    && (calendarOwner == null ? aValues.calendarOwner == null : calendarOwner.equals(aValues.calendarOwner))) {
                return true;
            }
            else
                return false;
        }
    }
}
