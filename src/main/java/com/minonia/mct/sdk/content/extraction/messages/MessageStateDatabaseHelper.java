package com.minonia.mct.sdk.content.extraction.messages;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.minonia.util.Log;

/** One database a message type ("call", "sms", "mms") keeps the sync state of its messages in. */
public class MessageStateDatabaseHelper extends SQLiteOpenHelper {

    static final String TABLE = "message_state";

    public MessageStateDatabaseHelper(Context context, Log log, String type) {
        super(context, "message_state_" + type + ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, state INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
