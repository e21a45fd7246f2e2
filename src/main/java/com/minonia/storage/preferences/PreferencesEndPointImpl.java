/*
 * Reads and writes the app's SharedPreferences file opened once at construction. Every write makes
 * its own editor and commits it at once, so each put, remove or clear is a separate synchronous
 * disk write.
 */
package com.minonia.storage.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's preferences, kept in the private preferences file named after the app. */
public class PreferencesEndPointImpl implements PreferencesEndPoint {

    private final SharedPreferences preferences;

    public PreferencesEndPointImpl(Context context, String name) {
        // MODE_PRIVATE lets only this app, or apps sharing its user ID, read the file.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public SharedPreferences getPreferences() {
        return preferences;
    }

    @Override
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        // commit blocks until written to disk and returns whether it succeeded; that result is
        // dropped here.
        preferences.edit().putBoolean(key, value).commit();
    }

    @Override
    public int getInt(String key) {
        // A missing key gives 0; a key stored with a type other than int makes SharedPreferences
        // throw ClassCastException.
        return preferences.getInt(key, 0);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    @Override
    public void putLong(String key, long value) {
        // Only a writer for longs exists here; reading one back needs getPreferences.
        preferences.edit().putLong(key, value).commit();
    }

    @Override
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    @Override
    public String readString(String key) {
        // Same lookup as getString: null when the key is missing.
        return preferences.getString(key, null);
    }

    @Override
    public String a(String key) {
        // Delegates to readString, so all three string readers return the same value.
        return readString(key);
    }

    @Override
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    @Override
    public void remove(String key) {
        // Removing a key that isn't stored is harmless.
        preferences.edit().remove(key).commit();
    }

    @Override
    public void clear() {
        // Deletes every key in this file, including those written through getPreferences.
        preferences.edit().clear().commit();
    }
}
