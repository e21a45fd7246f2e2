/*
 * Gives the SMS, MMS and call stores the provider work they share: reading one row into a Message
 * through the subclass's createMessage, checking, counting, listing and deleting rows, and copying
 * attributes between Message attribute vectors and provider columns. putAttributes and
 * readAttributes both use the subclasses' description tables and skip any column newer than the
 * device's SDK. Each query closes its cursor in a finally block.
 */
package com.minonia.mct.sdk.content.extraction.messages;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.bridato.lcc.mm.model.Attribute;
import com.bridato.lcc.mm.model.Message;
import com.minonia.mct.sdk.content.extraction.exceptions.MessageException;
import com.minonia.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/** What the SMS, MMS and call stores share: provider queries and the copying of attribute columns. */
public abstract class AbstractClientMessageStore {
    protected final MessageType messageType;
    protected final Log log;
    protected final ContentResolver contentResolver;
    /**
     * The device's SDK level; an attribute description applies only when its minSdkVersion is at
     * or below it.
     */
    protected final int sdkVersion;

    protected AbstractClientMessageStore(MessageType messageType, Log log, ContentResolver contentResolver, int sdkVersion,
            int limit, int retryInterval) {
        this.messageType = messageType;
        this.log = log;
        this.contentResolver = contentResolver;
        this.sdkVersion = sdkVersion;
    }

    /**
     * Called by queryMessage with the cursor on its first row; the cursor is closed right after,
     * so every value must be copied out here.
     */
    protected abstract Message createMessage(Cursor cursor) throws MessageException;

    protected abstract AttributeDescription[] getMessageAttributes();

    protected abstract AttributeDescription[] getAddressAttributes();

    protected abstract AttributeDescription[] getPartAttributes();

    private Uri contentUri() {
        return messageType == MessageType.CALL ? CallLog.Calls.CONTENT_URI
                : Uri.parse(messageType == MessageType.SMS ? "content://sms" : "content://mms");
    }

    /** Reads the row at messageUri (null projection: all columns) into a Message. */
    protected final Message queryMessage(Uri messageUri, String messageId, String[] projection) throws MessageException {
        // A null cursor and an empty one both end in a MessageException naming the id; the finally
        // block closes the cursor even when createMessage throws.
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(messageUri, projection, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                throw new MessageException("No message " + messageId);
            }
            return createMessage(cursor);
        } finally {
            closeCursor(cursor);
        }
    }

    protected final boolean messageExists(Uri uri, String id) throws MessageException {
        Cursor cursor = null;
        try {
            // The id is bound as a selection argument, and any matching row counts as present.
            cursor = contentResolver.query(uri, new String[] { "_id" }, "_id=?", new String[] { id }, null);
            if (cursor == null) {
                throw new MessageException("Query failed: " + uri);
            }
            return cursor.getCount() > 0;
        } finally {
            closeCursor(cursor);
        }
    }

    protected final int countMessages(Uri uri, boolean includeAll) throws MessageException {
        Cursor cursor = null;
        try {
            // The result is the row count of an _id-only query at uri; a null cursor raises a
            // MessageException rather than reporting zero.
            cursor = contentResolver.query(uri, new String[] { "_id" }, null, null, null);
            if (cursor == null) {
                throw new MessageException("Query failed: " + uri);
            }
            return cursor.getCount();
        } finally {
            closeCursor(cursor);
        }
    }

    /** Deletes every message of this store's type. */
    protected final void clearAll() {
        contentResolver.delete(contentUri(), null, null);
    }

    protected final void deleteMessage(Uri uri, String id) {
        contentResolver.delete(Uri.withAppendedPath(uri, id), null, null);
    }

    /** The ids of all rows at uri, each with the prefix, read at once. */
    protected final ClientMessageStore.MessageIdIterator createMessageIdIterator(Uri uri, final String prefix, boolean ascending) {
        final List<String> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            // All ids are read into the list and the cursor is closed before the iterator is
            // returned, so iterating keeps no cursor open; a null cursor gives an empty iterator.
            // With prefix s and rows 7 and 3, ascending order yields s3 then s7.
            cursor = contentResolver.query(uri, new String[] { "_id" }, null, null, "_id " + (ascending ? "ASC" : "DESC"));
            while (cursor != null && cursor.moveToNext()) {
                ids.add(prefix + cursor.getLong(0));
            }
        } finally {
            closeCursor(cursor);
        }
        return new ClientMessageStore.MessageIdIterator() {
            private int next;

            @Override
            public boolean hasNext() {
                return next < ids.size();
            }

            @Override
            public String next() {
                return ids.get(next++);
            }
        };
    }

    protected final String removePrefix(String id, String prefix) {
        // With prefix s, s42 becomes 42; a null id, or one without the prefix, comes back
        // unchanged.
        return id != null && id.startsWith(prefix) ? id.substring(prefix.length()) : id;
    }

    private boolean isAvailable(AttributeDescription description) {
        return description.minSdkVersion <= sdkVersion;
    }

    /** Puts each attribute that has a description (by key) into its column. */
    protected final void putAttributes(ContentValues values, Vector<Attribute> attributes, Map<String, AttributeDescription> descriptions) {
        for (Attribute attribute : attributes) {
            AttributeDescription description = descriptions.get(attribute.getName());
            // An attribute with an unknown name, a column the device's SDK lacks, or a null value
            // sets no column.
            if (description == null || !isAvailable(description) || attribute.getValue() == null) {
                continue;
            }
            if (description.type == AttributeDescription.DBType.INT) {
                // INT columns are parsed with Long.valueOf, so a non-numeric value throws
                // NumberFormatException out of this loop.
                values.put(description.column, Long.valueOf(attribute.getValue()));
            } else {
                values.put(description.column, attribute.getValue());
            }
        }
    }

    /** Adds an attribute for each described column the cursor has a value in. */
    protected final void readAttributes(Cursor cursor, Vector<Attribute> attributes, AttributeDescription[] descriptions) {
        for (AttributeDescription description : descriptions) {
            int index = cursor.getColumnIndex(description.column);
            // getColumnIndex returns -1 when the projection left the column out; each value is
            // read as a string whatever its column type.
            if (isAvailable(description) && index != -1 && !cursor.isNull(index)) {
                attributes.add(createAttribute(description.key, cursor.getString(index)));
            }
        }
    }

    protected final String getAttributeValue(String key, Vector<Attribute> attributes) throws MessageException {
        for (Attribute attribute : attributes) {
            // The first attribute with the key wins; a present key with a null value returns null
            // rather than throwing.
            if (key.equals(attribute.getName())) {
                return attribute.getValue();
            }
        }
        throw new MessageException("No attribute " + key);
    }

    protected final Attribute createAttribute(String key, String value) {
        Attribute attribute = new Attribute();
        attribute.setName(key);
        attribute.setValue(value);
        return attribute;
    }

    /**
     * Accepts null, so finally blocks can call it when the query gave no cursor.
     */
    protected final void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    protected final void logMessage(Message message) {
        log.debug(getClass().getSimpleName(), "%s", message);
    }
}
