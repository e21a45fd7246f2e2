/*
 * Keeps the state in the helper's message_state table. clear2 deletes all its rows, and
 * getWritableDatabase creates the table through onCreate on first use.
 */
package com.minonia.mct.sdk.content.extraction.messages;

import com.minonia.util.Log;

public class MessageStateStoreImpl implements MessageStateStore {

    private final MessageStateDatabaseHelper helper;

    public MessageStateStoreImpl(Log log, MessageStateDatabaseHelper helper, int maxDescriptionLength) {
        this.helper = helper;
    }

    /** Forgets the sync state of every message. */
    @Override
    public void clear2() {
        helper.getWritableDatabase().delete(MessageStateDatabaseHelper.TABLE, null, null);
    }
}
