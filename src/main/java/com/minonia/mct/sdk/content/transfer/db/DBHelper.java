/*
 * Keeps transfer records in a SQLite database file with two tables: one row per item keyed by id,
 * and one row per type keyed by type, each holding status, server and local paths, length and
 * progress. The helper creates both tables on first open and, on a version change, drops and
 * recreates them, so stored rows do not survive an upgrade. The shared database field is set only
 * inside these two callbacks.
 */
package com.minonia.mct.sdk.content.transfer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE = "collection.db";

    private static final String TABLE_COLLECTION = "collection";
    private static final String TABLE_STANDARD = "standard";

    private static final String COL_ID = "id";
    private static final String COL_TYPE = "type";
    private static final String COL_STATUS = "status";
    private static final String COL_MIMETYPE = "mimetype";
    private static final String COL_SERVERPATH = "serverpath";
    private static final String COL_LOCALPATH = "localpath";
    private static final String COL_LENGTH = "length";
    private static final String COL_PROGRESS = "progress";
    private static final String COL_MODIFIED = "modified";
    private static final String COL_COUNT = "count";

    SQLiteDatabase database;

    Context context;

    /**
     * Constructor
     *
     * @param context the context to operate in
     */
    DBHelper(Context context) {
        // Schema version 2; raising this number makes the next open run onUpgrade.
        super(context, DATABASE, null, 2);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(DATABASE, "onCreate(): " + db.toString());

        // If an existing database is opened at the same version, neither callback runs and this
        // field stays null.
        database = db;

        // SQLite accepts any type name: VARCHAR contains CHAR and gets TEXT affinity, while LONG
        // matches no rule and gets NUMERIC affinity.
        String query = "CREATE TABLE IF NOT EXISTS " + TABLE_COLLECTION
                + " (" + COL_ID + " VARCHAR PRIMARY KEY,"
                + " " + COL_TYPE + " VARCHAR,"
                + " " + COL_STATUS + " VARCHAR,"
                + " " + COL_MIMETYPE + " VARCHAR,"
                + " " + COL_SERVERPATH + " VARCHAR,"
                + " " + COL_LOCALPATH + " VARCHAR,"
                + " " + COL_LENGTH + " LONG,"
                + " " + COL_PROGRESS + " LONG,"
                + " " + COL_MODIFIED + " VARCHAR)";
        database.execSQL(query);

        // Keyed by type, so this table holds at most one row per type.
        query = "CREATE TABLE IF NOT EXISTS " + TABLE_STANDARD
                + " (" + COL_TYPE + " VARCHAR PRIMARY KEY,"
                + " " + COL_STATUS + " VARCHAR,"
                + " " + COL_COUNT + " LONG,"
                + " " + COL_SERVERPATH + " VARCHAR,"
                + " " + COL_LOCALPATH + " VARCHAR,"
                + " " + COL_LENGTH + " LONG,"
                + " " + COL_PROGRESS + " LONG)";
        database.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldver, int newver) {
        Log.d(DATABASE, "onUpgrade(): from " + oldver + " to "
                + newver + " DB=" + db.toString());

        database = db;

        // Both tables are dropped first because the IF NOT EXISTS creates in onCreate would
        // otherwise keep the old schema.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_COLLECTION);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_STANDARD);
        onCreate(database);
    }
}
