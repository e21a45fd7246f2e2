package com.minonia.storage.preferences;

import android.content.SharedPreferences;

/**
 * The application's settings store; a missing key reads as false, 0 or null unless a default is
 * given.
 */
public interface PreferencesEndPoint {

    boolean getBoolean(String key);

    void putBoolean(String key, boolean value);

    int getInt(String key);

    int getInt(String key, int defaultValue);

    void putInt(String key, int value);

    void putLong(String key, long value);

    String getString(String key);

    void putString(String key, String value);

    String readString(String key);

    String a(String key);

    void remove(String key);

    void clear();

    SharedPreferences getPreferences();
}
