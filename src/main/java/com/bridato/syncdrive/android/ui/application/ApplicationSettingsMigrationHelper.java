/*
 * Copies every entry of the default SharedPreferences into the preferences that
 * PreferencesEndPoint supplies, keeping each value's type, and then empties the default store.
 * After a run the source is empty, so a later call returns early unless something has written new
 * values there.
 */
package com.bridato.syncdrive.android.ui.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.minonia.storage.preferences.PreferencesEndPoint;

import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/** Moves settings an earlier version kept in the default preferences into the app's preferences file. */
public class ApplicationSettingsMigrationHelper {

    private final Context context;
    private final PreferencesEndPoint preferencesEndPoint;

    @Inject
    public ApplicationSettingsMigrationHelper(Context context, PreferencesEndPoint preferencesEndPoint) {
        this.context = context;
        this.preferencesEndPoint = preferencesEndPoint;
    }

    public void migrate() {
        SharedPreferences legacy = PreferenceManager.getDefaultSharedPreferences(context);
        Map<String, ?> values = legacy.getAll();
        // With nothing stored, the method returns before opening an editor on the target, so no
        // empty commit is made.
        if (values.isEmpty()) {
            return;
        }
        // All puts are collected in one editor and applied together by the single commit below.
        SharedPreferences.Editor editor = preferencesEndPoint.getPreferences().edit();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            Object value = entry.getValue();
            // The branches cover the value types SharedPreferences can hold; an entry that matches
            // none of them is not copied.
            if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) value);
            } else if (value instanceof String) {
                editor.putString(entry.getKey(), (String) value);
            } else if (value instanceof Set) {
                // A Set read from SharedPreferences holds strings, so this unchecked cast matches
                // what getAll returns.
                editor.putStringSet(entry.getKey(), (Set<String>) value);
            }
        }
        // Order matters: the copy is committed synchronously before the source is cleared and
        // committed, so in a normal run the values sit in the target before they leave the default
        // store.
        editor.commit();
        legacy.edit().clear().commit();
    }
}
