package com.minonia.syncdrive.android.nab;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The device's contacts and calendars for the tests: tables raw_contacts, data and calendars, named by the
 * URI's first segment, with an optional id segment.
 */
public class TestProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, account_name TEXT, account_type TEXT,"
                + " sourceid TEXT, dirty INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT,"
                + " data2 TEXT, data3 TEXT)");
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, ownerAccount TEXT, calendar_displayName TEXT,"
                + " calendar_access_level INTEGER)");
        return true;
    }

    private static String where(Uri uri, String selection) {
        return uri.getPathSegments().size() < 2 ? selection
                : "_id=" + ContentUris.parseId(uri) + (selection == null ? "" : " AND (" + selection + ")");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query(uri.getPathSegments().get(0), projection, where(uri, selection), args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(uri.getPathSegments().get(0), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(uri.getPathSegments().get(0), values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(uri.getPathSegments().get(0), where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
