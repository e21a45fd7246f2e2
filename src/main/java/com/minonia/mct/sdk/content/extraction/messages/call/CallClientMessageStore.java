/*
 * Stores calls as messages in the Android call log through a ContentResolver, converting between
 * Message objects and call log rows. Writing goes through addMessage, which builds ContentValues
 * from the message's direction, number, date, duration and attributes. Reading goes through
 * getMessage, whose row createMessage turns back into a Message. Ids handed out and accepted carry
 * a "c" prefix in front of the call log row id, which getMessage and containsMessage strip before
 * querying. Direction drives both ways: outgoing calls use the first recipient and the sent date,
 * and every other call uses the sender and the received date.
 */
package com.minonia.mct.sdk.content.extraction.messages.call;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog.Calls;

import com.bridato.lcc.mm.model.Message;
import com.minonia.mct.sdk.content.extraction.exceptions.MessageException;
import com.minonia.mct.sdk.content.extraction.messages.AbstractClientMessageStore;
import com.minonia.mct.sdk.content.extraction.messages.AttributeDescription;
import com.minonia.mct.sdk.content.extraction.messages.ClientMessageStore;
import com.minonia.mct.sdk.content.extraction.messages.MessageDirection;
import com.minonia.mct.sdk.content.extraction.messages.MessageType;
import com.minonia.util.Log;
import com.minonia.util.ObjectArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import lombok.SneakyThrows;

public class CallClientMessageStore extends AbstractClientMessageStore implements ClientMessageStore {
    private static final String TAG = "CallClientMessageStore";

    public static final AttributeDescription messageBoxAttribute    = new AttributeDescription("msg_box",AttributeDescription.DBType.INT,8 , "g");

    public static final AttributeDescription typeAttribute    = new AttributeDescription("type",AttributeDescription.DBType.INT,8 , "a");
    public static final AttributeDescription newAttribute    = new AttributeDescription("new",AttributeDescription.DBType.INT,8 , "b");

    /**
     * Read back into each message by readAttributes in createMessage.
     */
    static final AttributeDescription[] attributes  = {
        messageBoxAttribute,
        typeAttribute,
        newAttribute
    };

    /**
     * Projection for getMessage; createMessage looks up DURATION, TYPE, NUMBER and DATE by name,
     * so those columns must stay in this list.
     */
    private static final String[] columnNames       = new String[] {
        Calls.DURATION, Calls.DATE, Calls.NUMBER, Calls.TYPE, Calls.NEW
    };

    /**
     * Maps each attribute's key to its description; it is built once in the constructor and handed
     * to putAttributes when insert values are built.
     */
    HashMap<String, AttributeDescription> attributesByName = null;

    public CallClientMessageStore(Log logger, ContentResolver resolver, int maxAllowedMessageSize, int messageReadBatchSize ) {
        super(MessageType.CALL, logger, resolver, maxAllowedMessageSize, messageReadBatchSize, -1);

        // Sized to the attribute count; a later attribute with the same key would replace an
        // earlier one in the map.
        attributesByName = new HashMap<>(attributes.length);
        for (AttributeDescription description: attributes) {
            attributesByName.put(description.key,description);
        }

    }

    /**
     * Calls have no address or part attributes here, so both getters return null and only the
     * message attributes apply.
     */
    @Override
    protected final AttributeDescription[] getAddressAttributes () {
        return null;
    }

    @Override
    protected final AttributeDescription[] getPartAttributes () {
        return null;
    }

    @Override
    protected final AttributeDescription[] getMessageAttributes () {
        return attributes;

    }

    /**
     * Inserts the call into the call log and returns its prefixed id.
     */
    @Override
    @SneakyThrows
    public final String addMessage(Message message) {
        log.debug(TAG, "addMessage");
        String result = null;
        try {
            Uri messageUri = contentResolver.insert(Calls.CONTENT_URI,
                    createContentValues(message, attributesByName));
            // A null URI means no row was created, so an exception is thrown rather than handing
            // back an id without a row.
            if (messageUri==null) {
                throw new MessageException("No message URI returned from insertion");
            }
            String messageId = messageUri.getLastPathSegment();
            log.debug(TAG,"Inserted %s returned id: %s%s", messageUri, "c", messageId);
            // For example, an insert URI ending in "/42" gives "c42", the form that getMessage and
            // containsMessage expect.
            result = "c" + messageId;
        }
        catch (Exception e) {
            log.error(TAG, "Failed to insert a message");
            logMessage(message);
            // The null-URI exception above is also caught and wrapped here; SneakyThrows lets the
            // MessageException leave without a throws clause.
            throw new MessageException(e);
        }
        return result;
    }

    private ContentValues createContentValues(Message message, HashMap<String, AttributeDescription> attributesByName) {
        log.debug(TAG, "createContentValues");
        ContentValues values = new ContentValues();
        // The direction is compared case-insensitively with OUT; any other value takes the
        // incoming branch.
        boolean isOutgoing = message.getDirection().equalsIgnoreCase(MessageDirection.OUT.toString());
        String number;
        long date;
        if (isOutgoing) {
            // At least one recipient is required; only the first becomes the stored number.
            number = message.getRecipients().get(0).toString();
            date = message.getSentDate().getTime();
        } else {
            number = message.getSender();
            date = message.getReceivedDate().getTime();
        }
        values.put(Calls.DATE, date);
        values.put(Calls.DURATION, message.getDuration());
        values.put(Calls.NUMBER, number);
        // On API 19 and above, type, presentation and new are set here; on older versions TYPE
        // stays unset unless the attributes supply it, and the check below then defaults it.
        if (Build.VERSION.SDK_INT >= 19) {
            values.put(Calls.TYPE, !isOutgoing ? Calls.INCOMING_TYPE : Calls.OUTGOING_TYPE);
            values.put("presentation", 1);
            values.put(Calls.NEW, 1);
        }
        putAttributes(values, message.getAttributes(), attributesByName);
        // Fall back to an incoming call when the type is missing or out of range
        Integer type = values.getAsInteger(Calls.TYPE);
        // The check runs after putAttributes, so it covers whatever TYPE holds after the
        // attributes are applied. For example, a type of 5 is replaced by INCOMING_TYPE (1), while
        // 2 (outgoing) is kept.
        if (type == null || type <= 0 || type > 3) {
            values.remove(Calls.TYPE);
            values.put(Calls.TYPE, Calls.INCOMING_TYPE);
        }
        log.debug(TAG, "ContentValues: %s", values);
        return values;
    }

    @Override
    public final Message getMessage(String messageId) throws MessageException {
        log.debug(TAG, "getMessage");
        String id = removePrefix(messageId, "c");
        Uri messageUri = Uri.parse(Calls.CONTENT_URI + "/" + id);
        return super.queryMessage(messageUri, messageId, columnNames);
    }

    @Override
    public final boolean containsMessage(String messageId) throws MessageException {
        log.debug(TAG, "containsMessage %s" , messageId);
        String id = removePrefix(messageId, "c");
        return super.messageExists(Calls.CONTENT_URI, id);
    }

    @Override
    public final int countMessages(boolean withAttachements) throws MessageException {
        log.debug(TAG, "size");
        return super.countMessages(Calls.CONTENT_URI, withAttachements);
    }

    @Override
    public final void clear() {
    }

    @Override
    public final MessageIdIterator messageIdIterator(boolean reverse) {
        // The iterator uses the same "c" prefix, so the ids it yields can be passed to getMessage
        // and containsMessage.
        return super.createMessageIdIterator(Calls.CONTENT_URI, "c", true);
    }

    /**
     * Returns the IDs of call log entries with the same number, date, duration and type as queryFields.
     */
    @Override
    @SneakyThrows
    public final List<String> findMatchingMessages(Message queryFields, long maxResults) {
        log.debug(TAG, "findMatchingMessages");

        // Outgoing calls are matched on their first recipient
        boolean isOutgoing = queryFields.getDirection().equalsIgnoreCase(MessageDirection.OUT.toString());
        // The order must match the four placeholders in the query: number, date, duration and
        // type.
        String[] values = {
            isOutgoing ? queryFields.getRecipients().get(0).toString() : queryFields.getSender(),
            isOutgoing ? String.valueOf(queryFields.getSentDate().getTime()) : String.valueOf(queryFields.getReceivedDate().getTime()),
            String.valueOf(queryFields.getDuration()),
            getAttributeValue(typeAttribute.key, queryFields.getAttributes())
        };
        List<String> results = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = ( Calls.NUMBER + "=? and " + Calls.DATE + "=? and "
                    + Calls.DURATION + "=? and " + Calls.TYPE + "=?" );

            log.debug(TAG, "query string: %s values: %s %s %s %s", query,
                    values[0], values[1], values[2], values[3]);

            cursor = contentResolver.query(Calls.CONTENT_URI,
                    new String[] { Calls._ID }, query, values, null);
            if (cursor == null) {
                log.error(TAG, "Failed to query a message");
                logMessage(queryFields);
                throw new MessageException();
            }
            while (cursor.moveToNext()) {
                // Each matching row id gets the same "c" prefix that addMessage returns.
                results.add("c"+cursor.getLong(0));
            }
        } catch (Exception e) {
            throw new MessageException(e);
        } finally {
            // Runs on success, on an empty result and on failure, so the cursor is released in
            // every case.
            closeCursor(cursor);
        }
        log.debug(TAG, "IDs returned: %s", new ObjectArray(results));
        return results;
    }

    @Override
    protected final Message createMessage(Cursor cursor) {
        log.debug(TAG, "createMessage");
        Message message = new Message();
        message.setType(MessageType.CALL.toString());
        message.setDuration(cursor.getLong(cursor.getColumnIndex(Calls.DURATION)));

        // getColumnIndex returns -1 when a column is absent from the projection, which is why
        // columnNames must include these columns.
        int type = cursor.getInt(cursor.getColumnIndex(Calls.TYPE));
        String number = cursor.getString(cursor.getColumnIndex(Calls.NUMBER));
        long date = cursor.getLong(cursor.getColumnIndex(Calls.DATE));

        // Only OUTGOING_TYPE maps to an outgoing message; incoming, missed and any other type
        // become incoming messages with a sender.
        if (type == Calls.OUTGOING_TYPE) {
            message.getRecipients().add(number);
            message.setSentDate(new Date(date));
            message.setDirection(MessageDirection.OUT.toString());
        } else {
            message.setSender(number);
            message.setReceivedDate(new Date(date));
            message.setDirection(MessageDirection.IN.toString());
        }
        // Fills the message's attribute map from the msg_box, type and new columns described in
        // attributes.
        readAttributes(cursor, message.getAttributes(), attributes);
        logMessage(message);
        return message;
    }

    /**
     * Same mapping as createMessage, but the caller supplies the column indexes instead of looking
     * them up by name; the duration, which has no index here, is looked up by name.
     */
    public final Message createMessageFromColumns(Cursor cursor, int idColumn,
            int typeColumn, int numberColumn, int dateColumn)
    {
        log.debug(TAG, "createMessage");
        Message message = new Message();
        message.setType(MessageType.CALL.toString());
        // Duration is still found by name, so the caller's cursor must contain the DURATION
        // column.
        message.setDuration(cursor.getLong(cursor.getColumnIndex(Calls.DURATION)));

        int type = cursor.getInt(typeColumn);
        String number = cursor.getString(numberColumn);
        long date = cursor.getLong(dateColumn);

        // Uses the same direction rule as createMessage: anything but OUTGOING_TYPE is read as
        // incoming.
        if (type == Calls.OUTGOING_TYPE) {
            message.getRecipients().add(number);
            message.setSentDate(new Date(date));
            message.setDirection(MessageDirection.OUT.toString());
        } else {
            message.setSender(number);
            message.setReceivedDate(new Date(date));
            message.setDirection(MessageDirection.IN.toString());
        }
        readAttributes(cursor, message.getAttributes(), attributes);
        logMessage(message);
        return message;
    }
}
