package standin.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in device: the phone's own content providers (contacts, SMS and MMS, call log, media store, user dictionary,
 * settings, calendar), which Robolectric and a desktop host don't have, in one small SQLite database. Register it for
 * {@link #AUTHORITIES} (a ProviderInfo, or Robolectric.buildContentProvider(...).create(info)).
 * <p>
 * It stores what is inserted, a table per URI path (numbers in the path are the row id, or, in the middle, the parent
 * row as column msg_id), and answers queries with the asked-for columns; a column nothing wrote reads as null.
 * A table is made by its first insert, its columns typed by the values; a table nothing wrote answers empty.
 * Of the device's own behaviour it keeps: a raw contact gets an aggregate contact (contact_id) and a structured name
 * gives that contact its display name; a new raw contact has deleted 0, and a change to a raw contact or its data
 * marks the raw contact dirty unless the URI says the sync adapter makes it; each insert, update and delete notifies
 * the URI's observers, and any change under the contacts authority those of raw_contacts too; mms-sms/threadID gives
 * the thread of a set of recipients, with its canonical addresses and recipient_ids; data written to a row's URI is
 * kept in a file named in the row's _data.
 */
public class DeviceContentProvider extends ContentProvider {

    public static final String AUTHORITIES =
            "com.android.contacts;sms;mms;mms-sms;call_log;media;user_dictionary;settings;com.android.calendar";

    private static final Pattern MISSING = Pattern.compile("no such (table|column): ([\\w.]+)");
    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "standin-device.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Where a URI points: a table, and maybe a row id and a parent row. */
    private static final class Target {
        String table;
        String id;
        String parentId;
        final List<String> where = new ArrayList<>();
        final List<String> args = new ArrayList<>();

        Target(Uri uri) {
            StringBuilder name = new StringBuilder(uri.getAuthority());
            List<String> segments = uri.getPathSegments();
            for (int i = 0; i < segments.size(); i++) {
                String segment = segments.get(i);
                if (segment.matches("\\d+")) {
                    if (i == segments.size() - 1) {
                        id = segment;
                    } else {
                        parentId = segment;
                    }
                } else {
                    name.append('_').append(segment);
                }
            }
            table = name.toString().replaceAll("[^A-Za-z0-9_]", "_");
            if (table.equals("mms_sms_conversations_recipients")) {
                table = "mms_sms_threads";
                id = parentId;
                parentId = null;
            }
            if (id != null) {
                where.add("_id=?");
                args.add(id);
            }
            if (parentId != null) {
                where.add("msg_id=?");
                args.add(parentId);
            }
        }

        String selection(String selection) {
            List<String> all = new ArrayList<>(where);
            if (selection != null && selection.length() > 0) {
                all.add("(" + selection + ")");
            }
            return all.isEmpty() ? null : String.join(" AND ", all);
        }

        String[] args(String[] selectionArgs) {
            List<String> all = new ArrayList<>(args);
            if (selectionArgs != null) {
                all.addAll(Arrays.asList(selectionArgs));
            }
            return all.toArray(new String[0]);
        }
    }

    private interface Statement<T> {
        T run(SQLiteDatabase db);
    }

    /** Runs a statement, creating each table and column it misses on the way. */
    private <T> T withSchema(String table, Statement<T> statement) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (int attempt = 0; ; attempt++) {
            try {
                return statement.run(db);
            } catch (SQLiteException e) {
                Matcher missing = MISSING.matcher(String.valueOf(e.getMessage()));
                if (attempt > 50 || !missing.find()) {
                    throw e;
                }
                String name = missing.group(2);
                if (missing.group(1).equals("table")) {
                    createTable(db, name);
                } else {
                    addColumn(db, table, name.substring(name.lastIndexOf('.') + 1), "");
                }
            }
        }
    }

    private static void createTable(SQLiteDatabase db, String table) {
        db.execSQL("CREATE TABLE IF NOT EXISTS \"" + table + "\" (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
    }

    private static void addColumn(SQLiteDatabase db, String table, String column, String type) {
        if (!NAME.matcher(column).matches()) {
            throw new IllegalArgumentException("Bad column " + column);
        }
        createTable(db, table);
        boolean exists = false;
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        while (cursor.moveToNext()) {
            exists |= column.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        if (!exists) {
            db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + column + "\" " + type);
        }
    }

    /** Columns take the type of the first value written: numbers compare as numbers, text (phone numbers) stays text. */
    private void addColumns(SQLiteDatabase db, String table, ContentValues values) {
        for (String key : values.keySet()) {
            Object value = values.get(key);
            addColumn(db, table, key, value instanceof Number || value instanceof Boolean ? "INTEGER" : "TEXT");
        }
    }

    @Override
    public Cursor query(Uri uri, final String[] projection, String selection, String[] selectionArgs, final String sortOrder) {
        final Target target = new Target(uri);
        if (target.table.equals("mms_sms_threadID")) {
            MatrixCursor cursor = new MatrixCursor(new String[] { "_id" });
            cursor.addRow(new Object[] { threadId(uri.getQueryParameters("recipient")) });
            return cursor;
        }
        final String where = target.selection(selection);
        final String[] args = target.args(selectionArgs);
        Cursor cursor = hasTable(target.table) ? withSchema(target.table, db -> {
            Cursor c = db.query("\"" + target.table + "\"", projection, where, args, null, null, sortOrder);
            c.getCount();
            return c;
        }) : new MatrixCursor(projection != null ? projection : new String[0]);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    private boolean hasTable(String table) {
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "sqlite_master", "type='table' AND name=?",
                new String[] { table }) > 0;
    }

    private static boolean bySyncAdapter(Uri uri) {
        return uri.getBooleanQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, false);
    }

    /** A change to data rows marks their raw contacts dirty unless the sync adapter makes it. */
    private void markDirty(Uri uri, String table, final String where, final String[] args) {
        if (table.equals("com_android_contacts_data") && !bySyncAdapter(uri) && hasTable("com_android_contacts_raw_contacts")) {
            withSchema(table, db -> {
                db.execSQL("UPDATE com_android_contacts_raw_contacts SET dirty=1 WHERE _id IN (SELECT raw_contact_id"
                        + " FROM com_android_contacts_data" + (where == null ? "" : " WHERE " + where) + ")", args);
                return null;
            });
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final Target target = new Target(uri);
        final ContentValues row = new ContentValues(values == null ? new ContentValues() : values);
        if (target.parentId != null) {
            row.put("msg_id", Long.valueOf(target.parentId));
        }
        if (target.table.equals("com_android_contacts_raw_contacts")) {
            row.put(ContactsContract.RawContacts.DELETED, 0);
            if (!bySyncAdapter(uri) || !row.containsKey(ContactsContract.RawContacts.DIRTY)) {
                row.put(ContactsContract.RawContacts.DIRTY, bySyncAdapter(uri) ? 0 : 1);
            }
        }
        if (target.table.equals("com_android_contacts_raw_contacts") && !row.containsKey(ContactsContract.RawContacts.CONTACT_ID)) {
            ContentValues contact = new ContentValues();
            contact.putNull(ContactsContract.Contacts.DISPLAY_NAME);
            long contactId = insertRow("com_android_contacts_contacts", contact);
            ContentValues lookup = new ContentValues();
            lookup.put(ContactsContract.Contacts.LOOKUP_KEY, String.valueOf(contactId));
            update(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), lookup, null, null);
            row.put(ContactsContract.RawContacts.CONTACT_ID, contactId);
        }
        if (target.table.equals("com_android_contacts_data")) {
            onContactData(row);
        }
        long id = insertRow(target.table, row);
        markDirty(uri, target.table, "_id=?", new String[] { String.valueOf(id) });
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    /** Notifies the URI's observers; a change under the contacts authority reaches those of raw_contacts too, as the
     * phone's authority-wide notification does. */
    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        if (ContactsContract.AUTHORITY.equals(uri.getAuthority()) && !uri.equals(ContactsContract.RawContacts.CONTENT_URI)) {
            getContext().getContentResolver().notifyChange(ContactsContract.RawContacts.CONTENT_URI, null);
        }
    }

    private long insertRow(final String table, final ContentValues row) {
        return withSchema(table, db -> {
            addColumns(db, table, row);
            return db.insertOrThrow("\"" + table + "\"", null, row);
        });
    }

    /** A data row carries its raw contact's contact_id; a structured name names the contact. */
    private void onContactData(ContentValues row) {
        Long rawContactId = row.getAsLong(ContactsContract.Data.RAW_CONTACT_ID);
        if (rawContactId == null) {
            return;
        }
        Cursor raw = query(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId),
                new String[] { ContactsContract.RawContacts.CONTACT_ID }, null, null, null);
        if (raw.moveToFirst()) {
            row.put(ContactsContract.Data.CONTACT_ID, raw.getLong(0));
            if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString(ContactsContract.Data.MIMETYPE))) {
                ContentValues name = new ContentValues();
                name.put(ContactsContract.Contacts.DISPLAY_NAME, row.getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
                update(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, raw.getLong(0)), name, null, null);
            }
        }
        raw.close();
    }

    /** The thread of exactly these recipients, made on first use, as the telephony provider does. */
    private long threadId(List<String> recipients) {
        TreeSet<Long> ids = new TreeSet<>();
        for (String address : recipients) {
            Uri addresses = Uri.parse("content://mms-sms/canonical-addresses");
            Cursor cursor = query(addresses, new String[] { "_id" }, "address=?", new String[] { address }, null);
            if (cursor.moveToFirst()) {
                ids.add(cursor.getLong(0));
            } else {
                ContentValues values = new ContentValues();
                values.put("address", address);
                ids.add(ContentUris.parseId(insert(addresses, values)));
            }
            cursor.close();
        }
        StringBuilder recipientIds = new StringBuilder();
        for (Long id : ids) {
            recipientIds.append(recipientIds.length() == 0 ? "" : " ").append(id);
        }
        Uri threads = Uri.parse("content://mms-sms/threads");
        Cursor cursor = query(threads, new String[] { "_id" }, "recipient_ids=?", new String[] { recipientIds.toString() }, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("recipient_ids", recipientIds.toString());
        return ContentUris.parseId(insert(threads, values));
    }

    @Override
    public int update(Uri uri, final ContentValues values, String selection, String[] selectionArgs) {
        final Target target = new Target(uri);
        final String where = target.selection(selection);
        final String[] args = target.args(selectionArgs);
        if (!hasTable(target.table)) {
            return 0;
        }
        final ContentValues row = new ContentValues(values);
        if (target.table.equals("com_android_contacts_raw_contacts") && !bySyncAdapter(uri)) {
            row.put(ContactsContract.RawContacts.DIRTY, 1);
        }
        markDirty(uri, target.table, where, args);
        int count = withSchema(target.table, db -> {
            addColumns(db, target.table, row);
            return db.update("\"" + target.table + "\"", row, where, args);
        });
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final Target target = new Target(uri);
        final String where = target.selection(selection);
        final String[] args = target.args(selectionArgs);
        if (!hasTable(target.table)) {
            return 0;
        }
        markDirty(uri, target.table, where, args);
        int count = withSchema(target.table, db -> db.delete("\"" + target.table + "\"", where, args));
        notifyChange(uri);
        return count;
    }

    /** The data of one row, in a file the row names in _data once written. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Target target = new Target(uri);
        if (target.id == null) {
            throw new FileNotFoundException("No row in " + uri);
        }
        File file = new File(getContext().getDir("standin-device", Context.MODE_PRIVATE), target.table + "-" + target.id);
        if (mode.contains("w")) {
            ContentValues data = new ContentValues();
            data.put("_data", file.getAbsolutePath());
            update(uri, data, null, null);
        } else if (!file.exists()) {
            throw new FileNotFoundException("No data for " + uri);
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
