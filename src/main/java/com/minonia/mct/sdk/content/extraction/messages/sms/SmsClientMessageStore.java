package com.minonia.mct.sdk.content.extraction.messages.sms;

import static com.minonia.mct.sdk.content.extraction.messages.AttributeDescription.DBType.INT;
import static com.minonia.mct.sdk.content.extraction.messages.AttributeDescription.DBType.STRING;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.bridato.lcc.mm.model.Attribute;
import com.bridato.lcc.mm.model.Message;
import com.minonia.mct.sdk.content.extraction.exceptions.MessageException;
import com.minonia.mct.sdk.content.extraction.exceptions.NotDefaultSmsAppException;
import com.minonia.mct.sdk.content.extraction.messages.AbstractClientMessageStore;
import com.minonia.mct.sdk.content.extraction.messages.AttributeDescription;
import com.minonia.mct.sdk.content.extraction.messages.ClientMessageStore;
import com.minonia.mct.sdk.content.extraction.messages.ClientMessageStore.MessageIdIterator;
import com.minonia.mct.sdk.content.extraction.messages.MessageDirection;
import com.minonia.mct.sdk.content.extraction.messages.MessageType;
import com.minonia.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;

public class SmsClientMessageStore extends AbstractClientMessageStore implements ClientMessageStore
{
    /**
     * Each descriptor pairs a provider column with a one-letter key: the code reads .column when
     * building queries and values, and .key when finding a value among a message's attributes.
     */
    public static final AttributeDescription protocolAttribute = new AttributeDescription("protocol", INT, 8, "a");
    public static final AttributeDescription readAttribute = new AttributeDescription("read", INT, 8, "b");
    public static final AttributeDescription statusAttribute = new AttributeDescription("status", INT, 8, "c");
    public static final AttributeDescription typeAttribute = new AttributeDescription("type", INT, 8, "d");
    public static final AttributeDescription replyPathPresentAttribute = new AttributeDescription("reply_path_present", INT, 8, "e");
    public static final AttributeDescription serviceCenterAttribute = new AttributeDescription("service_center", STRING, 8, "f");
    public static final AttributeDescription lockedAttribute = new AttributeDescription("locked", INT, 8, "g");
    public static final AttributeDescription errorCodeAttribute = new AttributeDescription("error_code", INT, 8, "h");
    public static final AttributeDescription seenAttribute = new AttributeDescription("seen", INT, 8, "i");
    public static final AttributeDescription smsCcAttribute = new AttributeDescription("sms_cc", INT, 8, "j");
    static final AttributeDescription[] smsCcAttributes;
    static final AttributeDescription[] cursorAttributes;

    static {
        smsCcAttributes = new AttributeDescription[] { smsCcAttribute };
        // Read and seen are not in this list, so they are never copied into a message when
        // reading; addMessage writes both columns itself. sms_cc sits in its own array because it
        // is served as an address attribute, not a row column.
        cursorAttributes = new AttributeDescription[] { protocolAttribute, statusAttribute, typeAttribute, replyPathPresentAttribute, serviceCenterAttribute, lockedAttribute, errorCodeAttribute };
    }

    /**
     * Keyed on each descriptor's key, not its name, and filled in the constructor from the seven
     * cursor attributes; addMessage hands it to putAttributes when building insert values.
     */
    HashMap<String, AttributeDescription> attributesByName  = null;

    /**
     * The five placeholders are filled in this order by findMatchingMessages: address, type, body,
     * lower date bound, upper date bound; both date bounds are inclusive.
     */
    final String duplicateQuerySelection = "address=? and " + SmsClientMessageStore.typeAttribute.column + "=? and body=? and date>=? and date<=?";

    /**
     * The constructor only builds attributesByName; every other setting is passed straight to the
     * superclass.
     */
    public SmsClientMessageStore(final Log log, final ContentResolver contentResolver, int cloudOSVersion, int cloudProtocolVersionMajor, int cloudProtocolVersionMinor) {
        super(MessageType.SMS, log, contentResolver, cloudOSVersion, cloudProtocolVersionMajor, cloudProtocolVersionMinor);
        this.attributesByName = new HashMap<String, AttributeDescription>(cursorAttributes.length);
        for (final AttributeDescription attribute : cursorAttributes) {
            this.attributesByName.put(attribute.key, attribute);
        }
    }

    @Override
    public final String addMessage(final Message message) throws MessageException {
        String messageId = null;
        log.debug("SmsClientMessageStore", "addMessage");
        try {
            final ContentResolver resolver = this.contentResolver;
            final Uri insertUri = Uri.parse("content://sms");
            log.debug("SmsClientMessageStore", "createContentValues");
            final ContentValues contentValues = new ContentValues();
            Long messageDate = null;
            String address = null;
            // Outgoing messages are keyed on their created date and first recipient, incoming ones
            // on their sent date and sender. findMatchingMessages picks the same fields, so a
            // stored message can be found again.
            if (message.getDirection().equalsIgnoreCase(MessageDirection.OUT.toString())) {
                messageDate = message.getCreatedDate().getTime();
                address = message.getRecipients().get(0).toString();
                // On outgoing messages date_sent is written only when sdkVersion is above 13 and a
                // sent date is set; incoming messages always get it.
                if (this.sdkVersion > 13 && message.getSentDate() != null) {
                    contentValues.put("date_sent", message.getSentDate().getTime());
                }
            }
            else {
                // An incoming message must have a sent date and an outgoing one at least one
                // recipient; otherwise the resulting runtime exception is caught below and
                // rethrown as a MessageException.
                messageDate = message.getSentDate().getTime();
                address = message.getSender();
                contentValues.put("date_sent", message.getSentDate().getTime());
            }
            contentValues.put("date", messageDate);
            // Whitespace is removed so the stored address equals the stripped address that
            // findMatchingMessages searches for; "555 123 4567" becomes "5551234567".
            contentValues.put("address", StringUtils.deleteWhitespace(address));
            contentValues.put("subject", message.getSubject());
            contentValues.put("body", message.getBody());
            // Attributes are copied before read and seen are set, so the two forced values below
            // win over anything written to the same columns, because ContentValues.put replaces an
            // existing key.
            putAttributes(contentValues, message.getAttributes(), this.attributesByName);
            contentValues.put(SmsClientMessageStore.readAttribute.column, "1");
            contentValues.put(SmsClientMessageStore.seenAttribute.column, "1");
            // May add thread_id before the insert; if the thread lookup fails, the whole insert
            // fails with a MessageException.
            this.setThreadId(message, contentValues);
            log.debug("SmsClientMessageStore", "ContentValues: %s", new Object[] { contentValues });
            final Uri insertedUri = resolver.insert(insertUri, contentValues);
            // A null URI means the provider stored nothing, so there is no id to return.
            if (insertedUri == null) {
            	throw new MessageException("No message URI returned from insertion");
            }
            messageId = insertedUri.getLastPathSegment();
            // A row id of "0" is not returned as a real id; it is reported as
            // NotDefaultSmsAppException.
            if ("0".equals(messageId)) {
                throw new NotDefaultSmsAppException();
            }
            log.debug("SmsClientMessageStore", "Inserted %s returned id: %s%s", new Object[] { insertedUri, "s", messageId });
        }
        catch (Exception exc) {
        	log.error ("SmsClientMessageStore", "Failed to insert a message");
            logMessage(message);
            // MessageExceptions raised inside the try pass through unchanged; anything else is
            // wrapped, so callers only see MessageException. The message is logged first in both
            // cases.
            if (exc instanceof MessageException) {
                throw (MessageException)exc;
            }
            throw new MessageException(exc);
        }
        // Ids handed out by this store carry an "s" prefix, so row 42 becomes "s42". getMessage
        // and containsMessage strip it again, and findMatchingMessages adds it the same way.
        return "s" + messageId;
    }

    @Override
    public final Message getMessage(final String s) throws MessageException {
        log.debug("SmsClientMessageStore", "getMessage");
        return super.queryMessage(Uri.parse("content://sms/" + removePrefix(s, "s")), s, null);
    }

    @Override
    public final boolean containsMessage(final String s) throws MessageException {
        log.debug("SmsClientMessageStore", "containsMessage %s", new Object[] { s });
        // Checks the prefix-stripped id against the whole SMS table, so ids from addMessage can be
        // passed in directly.
        return super.messageExists(Uri.parse("content://sms"), this.removePrefix(s, "s"));
    }

    @Override
    public final int countMessages(final boolean includeDrafts) throws MessageException {
        log.debug("SmsClientMessageStore", "size");
        return super.countMessages(Uri.parse("content://sms"), includeDrafts);
    }

    @Override
    public final void clear() {
        clearAll();
    }

    @Override
    public final MessageIdIterator messageIdIterator(final boolean includeDrafts) {
        return super.createMessageIdIterator(Uri.parse("content://sms"), "s", true);
    }

    @Override
    public final List<String> findMatchingMessages(final Message message, final long echoTimeout) throws MessageException {
        log.debug("SmsClientMessageStore", "findMatchingMessages");
        String address = null;
        final boolean outgoing = message.getDirection().equalsIgnoreCase(MessageDirection.OUT.toString());
        Long messageDate = null;
        if (outgoing) {
            messageDate = message.getCreatedDate().getTime();
        }
        else {
            // Uses the same date field as addMessage for each direction, so a message finds its
            // own stored copy with a zero timeout.
            messageDate = message.getSentDate().getTime();
        }
        if (outgoing) {
            address = StringUtils.deleteWhitespace(message.getRecipients().get(0).toString());
        }
        else {
            address = StringUtils.deleteWhitespace(message.getSender());
        }
        // With a date of 1000000 and an echoTimeout of 5000, rows dated 995000 through 1005000
        // match. The type value comes from the message's own attributes, so a missing type makes
        // getAttributeValue decide the outcome.
        final String[] selectionValues = { address, getAttributeValue(SmsClientMessageStore.typeAttribute.key, message.getAttributes()), message.getBody(), String.valueOf(messageDate - echoTimeout), String.valueOf(messageDate + echoTimeout) };
        final List<String> messageIds = new ArrayList<String>();
        Cursor cursor = null;
        try {
            log.debug("SmsClientMessageStore", "query string: %s values: %s, %s, %s, %s, %s", new Object[] { this.duplicateQuerySelection, selectionValues[0], selectionValues[1], selectionValues[2], selectionValues[3], selectionValues[4] });
            cursor = this.contentResolver.query(Uri.parse("content://sms"), new String[] { "_id" }, this.duplicateQuerySelection, selectionValues, "date ASC");
            // A null cursor means the query could not run, which is reported as a failure rather
            // than as no matches.
            if (cursor == null) {
            	log.error ("SmsClientMessageStore", "Failed to query a message");
                logMessage(message);
                throw new MessageException();
            }
            while (cursor.moveToNext()) {
                messageIds.add("s" + cursor.getLong(0));
            }
        }
        catch (Exception e) {
            // Any failure, including the one thrown just above, reaches the caller wrapped in a
            // new MessageException; the cursor is still closed by the finally block.
            throw new MessageException(e);
        }
        finally {
            closeCursor(cursor);
        }
        log.debug("SmsClientMessageStore", "IDs returned: %s", new Object[] { messageIds });
        return messageIds;
    }

    /**
     * Resolves a conversation thread for the sms_cc recipients and stores its id as thread_id;
     * without an sms_cc value nothing is added and the insert goes ahead without a thread.
     */
    private void setThreadId(final Message message, final ContentValues contentValues) throws MessageException {
        log.debug("SmsClientMessageStore", "getThreadId");
        String recipients = null;
        try {
            // A failed attribute lookup counts the same as no sms_cc value.
            recipients = getAttributeValue("sms_cc", message.getAttributes());
        }
        catch (MessageException e) {
            recipients = null;
        }
        if (recipients != null) {
            final Uri.Builder builder = Uri.parse("content://mms-sms/threadID").buildUpon();
            // Each comma-separated address becomes its own recipient parameter, so "5551,5552,"
            // gives ?recipient=5551&recipient=5552; String.split drops the trailing empty entry
            // that addOtherRecipients2 leaves.
            for (final String recipient : recipients.split(",")) {
                log.debug("SmsClientMessageStore", "Adding recipient to thread query: %s", new Object[] { recipient });
                builder.appendQueryParameter("recipient", recipient);
            }
            final Uri uri = builder.build();
            Cursor cursor = null;
            try {
                log.debug("SmsClientMessageStore", "Query URI: %s", new Object[] { uri });
                cursor = this.contentResolver.query(uri, new String[] { "_id" }, (String)null, (String[])null, (String)null);
                if (cursor == null) 
                {
                	log.error ("SmsClientMessageStore", "Error occurred querying for thread id");
                	throw new MessageException("No thread id generated");
                }
                // An empty result is a failure just like a null cursor; only the first row's _id
                // is used.
                if (!cursor.moveToFirst()) {
                	log.error ("SmsClientMessageStore", "Error occurred getting thread id");
                	throw new MessageException("No thread id generated");
                }
                final Long threadId = cursor.getLong(0);
                contentValues.put("thread_id", threadId);
            }
            catch (Exception e2) {
                throw new MessageException(e2);
            }
            finally {
                closeCursor(cursor);
            }
        }
    }

    /**
     * Does the same mapping as createMessage, but the caller supplies the column indexes instead
     * of having them looked up by name; a dateSentIndex of -1 means the row has no date_sent
     * column. Unlike createMessage, it does not log the finished message.
     */
    public final Message createMessageAt(final Cursor messageCursor, final int subjectIndex, final int bodyIndex, final int typeIndex, final int addressIndex, final int dateIndex, final int dateSentIndex, final int threadIdIndex) {
        log.debug("SmsClientMessageStore", "createMessage");
        final Message message = new Message();
        message.setType(MessageType.SMS.toString());
        if (!messageCursor.isNull(subjectIndex)) {
            message.setSubject(messageCursor.getString(subjectIndex));
        }
        message.setBody(messageCursor.getString(bodyIndex));
        final int type = messageCursor.getInt(typeIndex);
        final String address = StringUtils.deleteWhitespace(messageCursor.getString(addressIndex));
        final long date = messageCursor.getLong(dateIndex);
        // Type 1 is the inbox type in the Android SMS provider. Only these rows are read as
        // incoming, and every other type, such as sent or draft, becomes an outgoing message.
        if (type == 1) {
            message.setSender(address);
            message.setSentDate(new Date(date));
            message.setDirection(MessageDirection.IN.toString());
        }
        else {
            message.getRecipients().add(address);
            // For outgoing rows the date column holds the created date, which matches what
            // addMessage writes, so a stored message reads back with the same fields.
            message.setCreatedDate(new Date(date));
            message.setDirection(MessageDirection.OUT.toString());
            if (dateSentIndex != -1 && !messageCursor.isNull(dateSentIndex)) {
                message.setSentDate(new Date(messageCursor.getLong(dateSentIndex)));
            }
        }
        readAttributes(messageCursor, message.getAttributes(), SmsClientMessageStore.cursorAttributes);
        // Only outgoing messages get their thread's other recipients rebuilt; incoming ones keep
        // just the sender.
        if (type != 1) {
            addOtherRecipients2(message.getAttributes(), messageCursor.getLong(threadIdIndex));
        }
        return message;
    }
    @Override
    protected final Message createMessage(final Cursor messageCursor) {
        log.debug("SmsClientMessageStore", "createMessage");
        final Message message = new Message();
        message.setType(MessageType.SMS.toString());
        final int subjectColumn = messageCursor.getColumnIndex("subject");
        if (!messageCursor.isNull(subjectColumn)) {
            message.setSubject(messageCursor.getString(subjectColumn));
        }
        message.setBody(messageCursor.getString(messageCursor.getColumnIndex("body")));
        final int type = messageCursor.getInt(messageCursor.getColumnIndex(SmsClientMessageStore.typeAttribute.column));
        final String address = StringUtils.deleteWhitespace(messageCursor.getString(messageCursor.getColumnIndex("address")));
        final long date = messageCursor.getLong(messageCursor.getColumnIndex("date"));
        if (type == 1) {
            message.setSender(address);
            message.setSentDate(new Date(date));
            message.setDirection(MessageDirection.IN.toString());
        }
        else {
            message.getRecipients().add(address);
            message.setCreatedDate(new Date(date));
            message.setDirection(MessageDirection.OUT.toString());
            final int dateSentColumn = messageCursor.getColumnIndex("date_sent");
            // Older providers may not have date_sent; getColumnIndex then returns -1 and the sent
            // date is left unset.
            if (dateSentColumn != -1 && !messageCursor.isNull(dateSentColumn)) {
                message.setSentDate(new Date(messageCursor.getLong(dateSentColumn)));
            }
        }
        readAttributes(messageCursor, message.getAttributes(), SmsClientMessageStore.cursorAttributes);
        if (type != 1) {
            addOtherRecipients2(message.getAttributes(), messageCursor.getLong(messageCursor.getColumnIndex("thread_id")));
        }
        logMessage(message);
        return message;
    }

    // For conversations with several recipients, stores all their addresses in an sms_cc attribute
    private void addOtherRecipients2(final Vector<Attribute> attributes, final long threadId) {
        // Failures are caught and printed, never thrown, so a message is still returned when this
        // lookup fails, just without sms_cc.
        log.debug("SmsClientMessageStore", "addOtherRecipients(%d)", new Object[] { threadId });
        Cursor idCursor = null;
        try {
            idCursor = this.contentResolver.query(Uri.parse("content://mms-sms/conversations/" + String.valueOf(threadId) + "/recipients"), new String[] { "recipient_ids" }, (String)null, (String[])null, (String)null);
            if (idCursor != null && idCursor.moveToNext()) {
                final String recipientIds = idCursor.getString(0);
                log.debug("SmsClientMessageStore", "recipient_ids = %s", new Object[] { recipientIds });
                if (recipientIds != null) {
                    // recipient_ids is a space-separated list of canonical address ids; a single
                    // id means a one-to-one thread, and no sms_cc is added for it.
                    final String[] recipientIdList = recipientIds.split(" ");
                    if (recipientIdList.length > 1) {
                        final StringBuilder addresses = new StringBuilder();
                        final String[] addressProjection = { "address" };
                        for (final String id : recipientIdList) {
                            log.debug("SmsClientMessageStore", "Looking up recipient id %s", new Object[] { id });
                            Cursor cursor = null;
                            try {
                                cursor = this.contentResolver.query(Uri.parse("content://mms-sms/canonical-addresses"), addressProjection, "_id = ?", new String[] { id }, (String)null);
                                // Each id is looked up on its own; an id with no row or a failed
                                // query is skipped, so the value can hold fewer addresses than the
                                // thread has.
                                if (cursor != null && cursor.moveToNext()) {
                                    // Every address is followed by a comma, so two recipients give
                                    // "5551,5552," with a trailing comma.
                                    addresses.append(StringUtils.deleteWhitespace(cursor.getString(cursor.getColumnIndex("address")))).append(",");
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                        // The attribute is added even if every lookup failed, in which case its
                        // value is an empty string.
                        final Attribute smsCcAttribute = new Attribute();
                        smsCcAttribute.setName("sms_cc");
                        smsCcAttribute.setValue(addresses.toString());
                        attributes.add(smsCcAttribute);
                        log.debug("SmsClientMessageStore", "Added sms_cc = %s", new Object[] { smsCcAttribute.getValue() });
                    }
                }
            }
        }
        catch (Exception e2) {
            e2.printStackTrace();
        }
        finally {
            if (idCursor != null) {
                idCursor.close();
            }
        }
    }

    @Override
    protected final AttributeDescription[] getMessageAttributes() {
        // The superclass gets the same column list that createMessage and createMessageAt read
        // attributes from.
        return cursorAttributes;
    }

    @Override
    protected final AttributeDescription[] getAddressAttributes() {
        // The only address attribute is sms_cc, the comma-separated list that addMessage turns
        // into a thread id.
        return smsCcAttributes;
    }

    @Override
    protected final AttributeDescription[] getPartAttributes() {
        // Returns null: this store declares no part attributes.
        return null;
    }
}
