/*
 * Reads and writes browser bookmarks through the browser's bookmarks provider URI. Extract reads
 * rows into JSON entries for getResult. Restore hands the Bookmarks container's items to the base
 * loop, which calls write for each one. A phone without that provider gives a null cursor, so
 * extract reports zero entries while a restore fails every item.
 */
package com.minonia.mct.sdk.content.extractors.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.p2p.containers.settings.Bookmarks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The browser's bookmarks (title and URL), from the browser's bookmarks provider where the phone has one. */
public class BookmarksIO extends JsonSettingsIO {
    private static final Uri BOOKMARKS = Uri.parse("content://browser/bookmarks");
    private final Bookmarks bookmarks;

    public BookmarksIO(Context context) {
        this(context, null);
    }

    public BookmarksIO(Context context, Bookmarks bookmarks) {
        super(context);
        this.bookmarks = bookmarks;
    }

    @Override
    public final String getService() {
        return "bookmarks";
    }

    @Override
    protected final JSONArray read() throws JSONException {
        JSONArray list = new JSONArray();
        // The bookmark=1 filter keeps only rows marked as bookmarks. Columns come back in
        // projection order, so index 0 is the title and index 1 is the URL.
        Cursor cursor = context.getContentResolver().query(BOOKMARKS, new String[] { "title", "url" }, "bookmark=1", null, null);
        while (cursor != null && cursor.moveToNext()) {
            list.put(new JSONObject().put("title", cursor.getString(0)).put("url", cursor.getString(1)));
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    @Override
    protected final void write(JSONObject entry) {
        ContentValues values = new ContentValues();
        values.put("title", entry.optString("title"));
        values.put("url", entry.optString("url"));
        // Setting the flag to 1 makes a restored row match the read filter, so it shows up in a
        // later extract.
        values.put("bookmark", 1);
        // The exception reaches the base restore loop, which reports it through onItemError and
        // moves on to the next item.
        if (context.getContentResolver().insert(BOOKMARKS, values) == null) {
            throw new IllegalStateException("No bookmarks provider");
        }
    }

    public final void restore(ContentProgress progress) {
        // With no container the loop runs zero items, so the listener sees only onStart and then
        // onComplete.
        restore(bookmarks == null ? null : bookmarks.getItems(), progress);
    }

    public final Bookmarks getResult() {
        try {
            return entries == null ? null : new Bookmarks(entries);
        } catch (JSONException e) {
            return null;
        }
    }
}
