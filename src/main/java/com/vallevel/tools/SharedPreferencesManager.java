/*
 * Reads one private preferences file directly and stages writes on a single editor made in the
 * constructor. A put becomes readable and stored only after commit, and puts made before a commit
 * are written together.
 */
package com.vallevel.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named preferences file whose changes are written on commit.
 */
public class SharedPreferencesManager {
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    public SharedPreferencesManager(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    public void commit() {
        // commit writes synchronously, and its boolean result is discarded, so the caller is not
        // told whether the write succeeded.
        editor.commit();
    }
}
