/*
 * Extract reads every user dictionary row into a JSON entry keyed by column name, and getResult
 * wraps those entries. Restore takes the UserDictionary container's items, and the base loop calls
 * write for each one. write inserts a word only when no row with that word exists yet.
 */
package com.minonia.mct.sdk.content.extractors.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.UserDictionary.Words;

import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.p2p.containers.settings.UserDictionary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The words the user added to the keyboard dictionary; a restore adds the ones the phone lacks. */
public class UserDictionaryIO extends JsonSettingsIO {
    private static final String[] COLUMNS = { Words.WORD, Words.FREQUENCY, Words.LOCALE, Words.SHORTCUT };
    private final UserDictionary userDictionary;

    public UserDictionaryIO(Context context) {
        this(context, null);
    }

    public UserDictionaryIO(Context context, UserDictionary userDictionary) {
        super(context);
        this.userDictionary = userDictionary;
    }

    @Override
    public final String getService() {
        return "userdictionary";
    }

    @Override
    protected final JSONArray read() throws JSONException {
        JSONArray words = new JSONArray();
        Cursor cursor = context.getContentResolver().query(Words.CONTENT_URI, COLUMNS, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            JSONObject word = new JSONObject();
            for (int i = 0; i < COLUMNS.length; i++) {
                // Every column is read as a string, frequency included. A null value makes put
                // drop the key, so a missing locale or shortcut leaves no field.
                word.put(COLUMNS[i], cursor.getString(i));
            }
            words.put(word);
        }
        if (cursor != null) {
            cursor.close();
        }
        return words;
    }

    @Override
    protected final void write(JSONObject entry) {
        String word = entry.optString(Words.WORD);
        Cursor cursor = context.getContentResolver().query(Words.CONTENT_URI, new String[] { Words._ID }, Words.WORD + "=?",
                new String[] { word }, null);
        // Presence is checked on the word alone, not on word and locale, so the same word stored
        // under another locale blocks the insert.
        boolean present = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        if (!present) {
            ContentValues values = new ContentValues();
            values.put(Words.WORD, word);
            // optInt parses the stored string, so "180" becomes 180. A missing or non-numeric
            // frequency falls back to 250.
            values.put(Words.FREQUENCY, entry.optInt(Words.FREQUENCY, 250));
            // A locale dropped at extract comes back as null here, which stores the word for all
            // locales.
            values.put(Words.LOCALE, entry.optString(Words.LOCALE, null));
            values.put(Words.SHORTCUT, entry.optString(Words.SHORTCUT, null));
            context.getContentResolver().insert(Words.CONTENT_URI, values);
        }
    }

    public final void restore(ContentProgress progress) {
        restore(userDictionary == null ? null : userDictionary.getItems(), progress);
    }

    public final UserDictionary getResult() {
        try {
            return entries == null ? null : new UserDictionary(entries);
        } catch (JSONException e) {
            return null;
        }
    }
}
