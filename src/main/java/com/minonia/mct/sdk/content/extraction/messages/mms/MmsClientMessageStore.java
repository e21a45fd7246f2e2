package com.minonia.mct.sdk.content.extraction.messages.mms;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import com.bridato.lcc.mm.model.Attachment;
import com.bridato.lcc.mm.model.Attribute;
import com.bridato.lcc.mm.model.Message;
import com.minonia.mct.sdk.content.extraction.exceptions.MessageException;
import com.minonia.mct.sdk.content.extraction.exceptions.NotDefaultSmsAppException;
import com.minonia.mct.sdk.content.extraction.messages.AbstractClientMessageStore;
import com.minonia.mct.sdk.content.extraction.messages.AttributeDescription;
import com.minonia.mct.sdk.content.extraction.messages.ClientMessageStore;
import com.minonia.mct.sdk.content.extraction.messages.MessageDirection;
import com.minonia.mct.sdk.content.extraction.messages.MessageType;
import com.minonia.storage.factory.FileOutputStreamFactory;
import com.minonia.storage.io.FileOutputStream;
import com.minonia.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * The content resolver, log, SDK version and cursor helpers used here are inherited from
 * AbstractClientMessageStore; this class supplies the MMS URIs, the column tables and the
 * conversion between rows and Message objects.
 */
public class MmsClientMessageStore extends AbstractClientMessageStore implements ClientMessageStore {

    /**
     * Each description pairs a provider column and its type with a one-character key, and the
     * value is stored in a Message's attributes under that key. Keys only need to be unique within
     * one table, because each table is resolved through its own lookup map.
     */
    public static final AttributeDescription msgBox = new AttributeDescription("msg_box", AttributeDescription.DBType.INT, 8, "a");
    public static final AttributeDescription read = new AttributeDescription("read", AttributeDescription.DBType.INT, 8, "b");
    public static final AttributeDescription mId = new AttributeDescription("m_id", AttributeDescription.DBType.STRING, 8, "c");
    public static final AttributeDescription subCs = new AttributeDescription("sub_cs", AttributeDescription.DBType.INT, 8, "d");
    public static final AttributeDescription ctType = new AttributeDescription("ct_t", AttributeDescription.DBType.STRING, 8, "e");
    public static final AttributeDescription ctLocation = new AttributeDescription("ct_l", AttributeDescription.DBType.STRING, 8, "f");
    public static final AttributeDescription expiry = new AttributeDescription("exp", AttributeDescription.DBType.INT, 8, "g");
    public static final AttributeDescription mClass = new AttributeDescription("m_cls", AttributeDescription.DBType.STRING, 8, "h");
    public static final AttributeDescription mType = new AttributeDescription("m_type", AttributeDescription.DBType.INT, 8, "i");
    public static final AttributeDescription mmsVersion = new AttributeDescription("v", AttributeDescription.DBType.INT, 8, "j");
    public static final AttributeDescription mSize = new AttributeDescription("m_size", AttributeDescription.DBType.INT, 8, "k");
    public static final AttributeDescription priority = new AttributeDescription("pri", AttributeDescription.DBType.INT, 8, "l");
    public static final AttributeDescription readReport = new AttributeDescription("rr", AttributeDescription.DBType.INT, 8, "m");
    public static final AttributeDescription reportAllowed = new AttributeDescription("rpt_a", AttributeDescription.DBType.INT, 8, "n");
    public static final AttributeDescription respStatus = new AttributeDescription("resp_st", AttributeDescription.DBType.INT, 8, "o");
    public static final AttributeDescription status = new AttributeDescription("st", AttributeDescription.DBType.INT, 8, "p");
    public static final AttributeDescription transactionId = new AttributeDescription("tr_id", AttributeDescription.DBType.STRING, 8, "q");
    public static final AttributeDescription retrieveStatus = new AttributeDescription("retr_st", AttributeDescription.DBType.INT, 8, "r");
    public static final AttributeDescription retrieveText = new AttributeDescription("retr_txt", AttributeDescription.DBType.STRING, 8, "s");
    public static final AttributeDescription retrieveTextCharset = new AttributeDescription("retr_txt_cs", AttributeDescription.DBType.STRING
            , 8, "t");
    public static final AttributeDescription readStatus = new AttributeDescription("read_status", AttributeDescription.DBType.INT, 8, "u");
    public static final AttributeDescription ctClass = new AttributeDescription("ct_cls", AttributeDescription.DBType.INT, 8, "v");
    public static final AttributeDescription respText = new AttributeDescription("resp_txt", AttributeDescription.DBType.STRING, 8, "w");
    public static final AttributeDescription dateTime = new AttributeDescription("d_tm", AttributeDescription.DBType.INT, 8, "x");
    public static final AttributeDescription deliveryReport = new AttributeDescription("d_rpt", AttributeDescription.DBType.INT, 8, "y");
    public static final AttributeDescription locked = new AttributeDescription("locked", AttributeDescription.DBType.INT, 8, "z");
    /**
     * read and seen are left out of messageAttributes, so they are not read back into a Message;
     * addMessage sets both to 1 itself.
     */
    public static final AttributeDescription seen = new AttributeDescription("seen", AttributeDescription.DBType.INT, 8, "1");
    public static final AttributeDescription textOnly = new AttributeDescription("text_only", AttributeDescription.DBType.INT, 17, "2");

    /**
     * Columns copied between a message row and its Message attributes, and the keys
     * messageAttributeMap accepts when a message is inserted.
     */
    static final AttributeDescription[] messageAttributes = {
            msgBox,
            mId,
            subCs,
            ctType,
            ctLocation,
            expiry,
            mClass,
            mType,
            mmsVersion,
            mSize,
            priority,
            readReport,
            reportAllowed,
            respStatus,
            status,
            transactionId,
            retrieveStatus,
            retrieveText,
            retrieveTextCharset,
            readStatus,
            ctClass,
            respText,
            dateTime,
            deliveryReport,
            locked,
            textOnly
    };

    /**
     * Address-row columns. Their keys 3 and 4 differ from every message key because readAddresses
     * stores them in the message's own attribute list, as comma-joined lists aligned with the
     * recipients.
     */
    public static final AttributeDescription addressType = new AttributeDescription("type", AttributeDescription.DBType.INT, 8, "3");
    public static final AttributeDescription addressCharset = new AttributeDescription("charset", AttributeDescription.DBType.INT, 8, "4");

    /**
     * Returned by getAddressAttributes and not turned into a lookup map; insertAddresses and
     * queryThreadId match these two keys by name.
     */
    static final AttributeDescription[] partAttributes = {
            addressType,
            addressCharset
    };

    /**
     * Part-row columns. Their keys reuse letters from the message table, which works because part
     * attributes are kept on each Attachment and resolved through partAttributeMap rather than
     * messageAttributeMap.
     */
    public static final AttributeDescription seq = new AttributeDescription("seq", AttributeDescription.DBType.INT, 8, "a");
    public static final AttributeDescription partName = new AttributeDescription("name", AttributeDescription.DBType.STRING, 8, "b");
    public static final AttributeDescription charsetName = new AttributeDescription("chset", AttributeDescription.DBType.STRING, 8, "c");
    public static final AttributeDescription contentDisposition = new AttributeDescription("cd", AttributeDescription.DBType.STRING, 8, "d");
    public static final AttributeDescription contentId = new AttributeDescription("cid", AttributeDescription.DBType.STRING, 8, "e");
    public static final AttributeDescription contentLocation = new AttributeDescription("cl", AttributeDescription.DBType.STRING, 8, "f");
    public static final AttributeDescription cttS = new AttributeDescription("ctt_s", AttributeDescription.DBType.INT, 8, "g");
    public static final AttributeDescription cttT = new AttributeDescription("ctt_t", AttributeDescription.DBType.STRING, 8, "h");

    /**
     * Columns read into every Attachment, and the keys partAttributeMap accepts when a part is
     * inserted.
     */
    static final AttributeDescription[] partDetailAttributes = {
            seq,
            partName,
            charsetName,
            contentDisposition,
            contentId,
            contentLocation,
            cttS,
            cttT
    };

    /**
     * Selection for findMatchingMessages: message box plus an inclusive date window, with the
     * values bound in that order.
     */
    final String threadQuery = msgBox.column + "=? and date>=? and date<=?";
    /**
     * Phone number of this device, used to drop it from the recipient list when the thread of an
     * inbound message is looked up.
     */
    private final String ownAddress;

    /**
     * Key-to-description maps filled once in the constructor; putAttributes uses them to turn
     * Message and Attachment attributes back into column values.
     */
    HashMap<String, AttributeDescription> messageAttributeMap = null;
    HashMap<String, AttributeDescription> partAttributeMap = null;

    /**
     * Absolute folder holding attachment copies; generateFile writes into it, and insertAttachment
     * reads only from inside it.
     */
    private String localDirectory;
    /**
     * Creates the output streams for the attachment copies made by generateFile.
     */
    final FileOutputStreamFactory outputStreamFactory;

    public MmsClientMessageStore(final Context context, final Log l, final ContentResolver cr, final FileOutputStreamFactory
            outputStreamFactory, final int sdkVersion, final int limit, final int retryInterval, final String ownAddress) {
        super(MessageType.MMS, l, cr, sdkVersion, limit, retryInterval);
        this.outputStreamFactory = outputStreamFactory;

        // Falls back to the file system root when the context reports no cache directory.
        String baseConfigPath;
        if (context.getCacheDir() != null) {
            baseConfigPath = context.getCacheDir().getAbsolutePath();
        } else {
            baseConfigPath = "/";
        }
        String mmsDirectory = baseConfigPath + File.separator + String.format("9c892fbd-8cac-4476-adfa-11799eac6ba9%s", "mms.sync.attachments");
        // The attachment folder is created if absent, and its absolute path is kept for every
        // later read and write of attachment files.
        final File localDir = new File(mmsDirectory);
        if (!localDir.exists()) {
            localDir.mkdirs();
        }
        this.localDirectory = localDir.getAbsolutePath();
        log.debug("MmsClientMessageStore", "Local MMS directory  is %s", localDirectory);

        messageAttributeMap = new HashMap<>(messageAttributes.length);
        for (AttributeDescription attr : messageAttributes) {
            messageAttributeMap.put(attr.key, attr);
        }

        // partAttributeMap is built from partDetailAttributes, not partAttributes, because it
        // serves part rows; address columns are written directly by insertAddresses.
        partAttributeMap = new HashMap<>(partDetailAttributes.length);
        for (AttributeDescription attr : partDetailAttributes) {
            partAttributeMap.put(attr.key, attr);
        }
        this.ownAddress = ownAddress;
    }

    /**
     * Restores one Message as a new MMS row and returns its id with an "m" prefix. A message with
     * any attachment whose content type starts with the OMA DRM prefix is skipped, and nothing is
     * inserted for it. Otherwise the steps run in a fixed order: thread id, message row, parts,
     * addresses. A failed part or address insert deletes the row and throws. Any exception is
     * logged with the message, rethrown as is when it is a MessageException, and wrapped
     * otherwise.
     */
    @Override
    public String addMessage(final Message message) throws MessageException {
        log.debug("MmsClientMessageStore", "addMessage");
        String id = null;

        // Check if the message contains any DRM content
        boolean drm = false;

        // All attachments are scanned before any write, so no row is created for a message that is
        // then skipped.
        for (final Attachment attachment : (Vector<Attachment>) message.getAttachments()) {
            if (attachment.getContentType().startsWith("application/vnd.oma.drm")) {
                drm = true;
                log.debug("MmsClientMessageStore", "Message has DRM - will not be restored");
                break;
            }
        }

        if (!drm) {
            try {
                log.debug("MmsClientMessageStore", "createMessageContentValues");
                ContentValues values = new ContentValues();

                // Outbound messages store the created date as date and, on SDK versions above 13
                // when present, the sent date as date_sent; inbound ones store the sent date.
                // toMillis yields seconds here, e.g. getTime 1,600,000,000,123 gives
                // 1,600,000,000.
                long date;
                if (message.getDirection().equalsIgnoreCase(MessageDirection.OUT.toString())) {
                    date = toMillis(message.getCreatedDate());
                    if (sdkVersion > 13 && message.getSentDate() != null) {
                        values.put("date_sent", toMillis(message.getSentDate()));
                    }
                } else {
                    date = toMillis(message.getSentDate());
                }
                values.put("date", date);
                values.put("sub", message.getSubject());
                // Attributes go in before read and seen, so any read or seen value put by them is
                // overwritten with 1.
                putAttributes(values, message.getAttributes(), messageAttributeMap);
                values.put(read.column, "1");
                values.put(seen.column, "1");

                // generate the thread id
                final long threadId = queryThreadId(message);
                values.put("thread_id", threadId);
                log.debug("MmsClientMessageStore", "Thread Id generated: %d\nContentValues: %s", threadId, values);

                // insert into columns
                final Uri uri = contentResolver.insert(Uri.parse("content://mms"), values);
                // A null URI means the provider returned no row. An id of 0 is taken to mean this
                // app is not the default SMS app.
                if (uri == null) {
                    throw new MessageException("No message URI returned from insertion");
                }
                id = uri.getLastPathSegment();
                if ("0".equals(id)) {
                    throw new NotDefaultSmsAppException();
                }
                log.debug("MmsClientMessageStore", "Inserted %s", uri);

                // Parts are inserted before addresses. The first failing part stops the loop, and
                // addresses are then not attempted.
                boolean error = false;
                for (final Attachment attachment : (Vector<Attachment>) message.getAttachments()) {
                    if (!insertAttachment(attachment, id)) {
                        error = true;
                        break;
                    }
                }
                if (!error) {
                    if (!insertAddresses(message, id)) {
                        error = true;
                    }
                }
                // Deletes the partial insert so no row is left without its parts or addresses;
                // deleteMessage receives the bare provider id.
                if (error) {
                    // error occurred delete the message
                    log.error("MmsClientMessageStore", "Error occurred after partial insert - deleting message");
                    log.debug("MmsClientMessageStore", "deleteMessage");
                    super.deleteMessage(Uri.parse("content://mms"), removePrefix(id, "m"));
                    throw new MessageException("Failed to add MMS");
                }
            } catch (Exception e) {
                // Logs the full message for diagnosis. The MessageException thrown above passes
                // through unchanged; any other exception is wrapped.
                log.error("MmsClientMessageStore", "Failed to insert a message");
                logMessage(message);
                if (e instanceof MessageException) {
                    throw (MessageException) e;
                }
                throw new MessageException(e);
            }
        }
        // The "m" prefix marks MMS ids; getMessage and containsMessage strip it again before
        // provider lookups.
        log.debug("MmsClientMessageStore", "Returned id: %s%s", "m", id);
        return "m" + id;
    }

    /**
     * Writes the sender row and one row per recipient under the message's addr table, returning
     * false on the first failed insert so addMessage can delete the message. Recipient i takes the
     * i-th entries of the comma-separated type and charset attributes, which readAddresses builds
     * in recipient order; e.g. recipients [A, B] with types "151,130" give A type 151 and B type
     * 130.
     */
    private boolean insertAddresses(Message message, String id) {
        log.debug("MmsClientMessageStore", "insertAddresses: %s/%s/%s", "content://mms", id, "addr");

        // extract the character set and type from the attributes
        String[] charsets = null;
        String[] types = null;

        // If an attribute appears more than once, the last value wins.
        for (Attribute attribute : (Vector<Attribute>) message.getAttributes()) {
            if (attribute.getName().equals(addressCharset.key)) {
                charsets = attribute.getValue().split(",");
            } else if (attribute.getName().equals(addressType.key)) {
                types = attribute.getValue().split(",");
            }
        }

        // Both lists are required when there are recipients. With no recipients only the sender
        // row is written, and missing lists do not matter.
        if (message.getRecipients().size() > 0 && (charsets == null || types == null)) {
            log.error("MmsClientMessageStore", "Error processing addresses missing type and or charset");
            return false;
        } else {
            // add the from address
            ContentValues values = new ContentValues();
            // Whitespace is stripped from addresses on write, matching how findMatchingMessages
            // and readAddresses compare and read them.
            values.put("address", StringUtils.deleteWhitespace(message.getSender()));
            // Type 137 marks the sender row, as readAddresses and findMatchingMessages expect; no
            // charset is written for it.
            values.put(addressType.column, 137);
            log.debug("MmsClientMessageStore", "Inserting sender address\n contentValues: %s", values);

            if (contentResolver.insert(Uri.parse("content://mms/" + id + "/addr"), values) != null) {
                // add the recipient addresses
                for (int i = 0; i < message.getRecipients().size(); i++) {
                    values = new ContentValues();
                    values.put("address", StringUtils.deleteWhitespace(message.getRecipients().get(i).toString()));
                    values.put(addressType.column, types[i]);
                    values.put(addressCharset.column, charsets[i]);
                    log.debug("MmsClientMessageStore", "Inserting recipient address\nContentValues: %s", values);

                    if (contentResolver.insert(Uri.parse("content://mms/" + id + "/addr"), values) == null) {
                        log.error("MmsClientMessageStore", "Error occurred inserting recipient address");
                        return false;
                    }
                }
            } else {
                log.error("MmsClientMessageStore", "Error occurred inserting sender address");
                return false;
            }
        }
        return true;
    }

    /**
     * Inserts one part row under the message and, when the attachment has a local file, streams
     * that file into the new part and deletes the file. Returns false if the row insert fails, if
     * the file lies outside the local folder, or if copying throws; the caller then deletes the
     * whole message.
     */
    private boolean insertAttachment(final Attachment attachment, final String id) {
        log.debug("MmsClientMessageStore", "insertAttachment: %s/%s/%s", "content://mms", id, "part");

        // write the attachment metadata
        log.debug("MmsClientMessageStore", "createAttachmentContentValues");
        ContentValues values = new ContentValues();
        // Text and file name are put only when non-null, so absent values are left out of the row
        // rather than stored as null.
        values.put("ct", attachment.getContentType());
        String text = attachment.getText();
        if (text != null) {
            values.put("text", text);
        }
        String fileName = attachment.getFileName();
        if (fileName != null) {
            values.put("fn", fileName);
        }
        // Part attributes are resolved through partAttributeMap, so only keys from
        // partDetailAttributes become columns.
        putAttributes(values, attachment.getAttributes(), partAttributeMap);
        log.debug("MmsClientMessageStore", "ContentValues: %s", values);
        Uri uri = contentResolver.insert(Uri.parse("content://mms/" + id + "/part"), values);

        if (uri == null) {
            log.error("MmsClientMessageStore", "Error occurred inserting attachment");
            return false;
        }

        log.debug("MmsClientMessageStore", "Inserted attachment: %s", uri);

        boolean result = true;
        final String location = attachment.getLocation();
        if (location != null) {
            // if this attachment has data then write it to the device
            log.debug("MmsClientMessageStore", "Attachment has data - writing to device");

            File file = null;
            FileInputStream fis = null;
            OutputStream os = null;
            try {
                file = new File(location);
                // Only files under localDirectory, such as those generateFile writes, are read.
                // Setting file to null before returning keeps the finally block from deleting a
                // file outside the folder.
                if (!isInLocalDirectory(file)) {
                    log.error("MmsClientMessageStore", "Attachment location is outside the local MMS directory");
                    file = null;
                    return false;
                }
                fis = new FileInputStream(file);
                // The data is written through the provider URI of the part row just inserted,
                // addressed by its last path segment.
                os = contentResolver.openOutputStream(Uri.parse("content://mms/part/" + uri.getLastPathSegment()));
                IOUtils.copy(fis, os);
            } catch (Exception e) {
                log.error("MmsClientMessageStore", "Error occurred writing attachment data");
                result = false;
            } finally {
                // Both streams are closed and the source copy deleted whether or not the copy
                // succeeded, so each local file is consumed by one restore attempt.
                IOUtils.closeQuietly(os);
                IOUtils.closeQuietly(fis);
                if (file != null) {
                    file.delete();
                }
            }
        }
        return result;
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. The trailing
     * separator keeps a sibling folder whose name merely starts with the folder's name, e.g.
     * attachments2 beside attachments, from passing. An IOException here reaches
     * insertAttachment's catch and counts as a failed copy.
     */
    private boolean isInLocalDirectory(final File file) throws IOException {
        String base = new File(localDirectory).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Converts a date to seconds since epoch; dates in 1970 are returned as milliseconds
     * @param date Date to convert
     * @return Seconds since epoch, or milliseconds for dates in 1970
     */
    private static long toMillis(Date date) {
        // Date.getYear counts from 1900, so 70 selects dates in 1970.
        return (date.getYear() == 70 ? date.getTime() : date.getTime() / 1000);
    }

    /**
     * Asks the mms-sms threadID URI for the thread matching the conversation's other parties,
     * passing each one as a recipient query parameter, and returns the _id of the first row.
     * Outbound messages add every recipient of type 151 or 130. Inbound messages add those same
     * recipients except one matching ownAddress, then add the sender. For example, an inbound
     * message from S to [own, B], both type 151, queries recipient=B and recipient=S.
     */
    private long queryThreadId(final Message message) throws MessageException {
        // get all the message addresses and generate a thread id
        log.debug("MmsClientMessageStore", "getThreadId\ndirection: %s", message.getDirection());
        Uri.Builder threadUri = Uri.parse("content://mms-sms/threadID").buildUpon();
        String[] dbTypes = null;

        // The type list comes from the same attribute insertAddresses uses, indexed by recipient
        // position.
        for (Attribute attribute : (Vector<Attribute>) message.getAttributes()) {
            if (attribute.getName().equals(addressType.key)) {
                dbTypes = attribute.getValue().split(",");
            }
        }

        Vector<String> recipients = message.getRecipients();
        for (int i = 0; i < recipients.size(); i++) {
            String recipient = StringUtils.deleteWhitespace((String) recipients.get(i));
            String type = dbTypes[i];
            log.debug("MmsClientMessageStore", "recipient[%d]: %s (%s)", i, recipient, type);
            if (message.getDirection().equalsIgnoreCase(MessageDirection.OUT.toString())) {
                if (type.equals("151") || type.equals("130")) {
                    log.debug("MmsClientMessageStore", "Adding recipient[%d] to thread query", i);
                    threadUri.appendQueryParameter("recipient", recipient);
                }
            } else {
                if (type.equals("151") || type.equals("130")) {
                    String ownNumber = ownAddress;
                    // PhoneNumberUtils.compare tolerates formatting differences, so the device's
                    // own number is dropped even when written in another form.
                    boolean bl = PhoneNumberUtils.compare(ownNumber, recipient);
                    log.debug("MmsClientMessageStore", "Comparing %s with %s returned: %b", ownNumber, recipient, bl);
                    if (!bl) {
                        log.debug("MmsClientMessageStore", "Adding recipient[%d] to thread query", i);
                        threadUri.appendQueryParameter("recipient", recipient);
                    }
                }
            }
        }

        if (message.getDirection().equalsIgnoreCase(MessageDirection.IN.toString())) {
            String sender = StringUtils.deleteWhitespace(message.getSender());
            log.debug("MmsClientMessageStore", "sender = %s\nAdding sender to thread query", sender);
            threadUri.appendQueryParameter("recipient", sender);
        }

        Uri uri = threadUri.build();
        Cursor c = null;
        try {
            log.debug("MmsClientMessageStore", "Query URI: %s", uri);
            c = contentResolver.query(uri, new String[]{"_id"}, null, null, null);
            if (c == null) {
                log.error("MmsClientMessageStore", "Error occurred querying for thread id");
                throw new MessageException("No thread id generated");
            }

            // Only the first row is used; an empty result is an error.
            if (c.moveToFirst()) {
                return c.getLong(0);
            } else {
                log.error("MmsClientMessageStore", "Error occurred getting thread id");
                throw new MessageException("No thread id generated");
            }

        } catch (Exception e) {
            // Wraps every exception, including the MessageException thrown above, so callers see
            // it as the cause.
            throw new MessageException(e);
        } finally {
            closeCursor(c);
        }
    }

    /**
     * Returns the "m"-prefixed ids of stored MMS rows that look like the given message, oldest
     * first. Candidates come from one query on message box, a date window and, if the message has
     * a subject, the exact subject. Each candidate is then kept only if both its addresses and its
     * parts match.
     */
    @Override
    public List<String> findMatchingMessages(final Message message, final long period) throws MessageException {
        log.debug("MmsClientMessageStore", "findMatchingMessages");

        Cursor cf = null;
        Cursor addrs = null;
        Cursor parts = null;
        List<String> ids = new ArrayList<>();

        String sub = message.getSubject();
        // The reference date is chosen the same way addMessage stores date, so a restored message
        // falls inside its own window.
        boolean outbound = message.getDirection().equalsIgnoreCase(MessageDirection.OUT.toString());
        long date;
        if (outbound) {
            date = toMillis(message.getCreatedDate());
        } else {
            date = toMillis(message.getSentDate());
        }

        // build query args with a time range around the message date
        String queryString;
        String[] queryValues;
        // period is in milliseconds and the stored date in seconds, hence the division: date
        // 1,000,000 with period 60,000 gives the range 999,940 to 1,000,060, both ends inclusive.
        if (sub == null) {
            queryString = threadQuery;
            queryValues = new String[]{
                    getAttributeValue(msgBox.key, message.getAttributes()),
                    String.valueOf(date - (period / 1000)),
                    String.valueOf(date + (period / 1000))
            };
        } else {
            queryString = threadQuery + " and sub=?";
            queryValues = new String[]{
                    getAttributeValue(msgBox.key, message.getAttributes()),
                    String.valueOf(date - (period / 1000)),
                    String.valueOf(date + (period / 1000)),
                    sub
            };
        }

        if (sub == null) {
            log.debug("MmsClientMessageStore", "query string: %s values: %s %s %s", queryString, queryValues[0], queryValues[1], queryValues[2]);
        } else {
            log.debug("MmsClientMessageStore", "query string: %s values: %s %s %s %s", queryString, queryValues[0], queryValues[1], queryValues[2], queryValues[3]);
        }

        try {
            cf = contentResolver.query(Uri.parse("content://mms")
                    , new String[]{ "_id" }
                    , queryString
                    , queryValues
                    , "date ASC");

            if (cf == null) {
                log.error("MmsClientMessageStore", "Error occurred querying for message");
                throw new MessageException();
            }

            while (cf.moveToNext()) {
                boolean matching = true;
                long matchId = cf.getLong(0);

                // check the addresses match
                String ba = outbound ? addressType.column + "!=137" : addressType.column + "=137";
                addrs = contentResolver.query(Uri.parse("content://mms/" + matchId + "/addr")
                        , new String[]{ "address" }
                        , ba
                        , null
                        , null);

                if (addrs == null) {
                    matching = false;
                } else {
                    if (outbound) {
                        // Outbound: the counts must agree, and each stored address must equal some
                        // recipient, ignoring whitespace and case. Two stored rows may match the
                        // same recipient, since no pairing is tracked.
                        if (addrs.getCount() == message.getRecipients().size()) {
                            while (addrs.moveToNext() && matching) {
                                String addr = addrs.getString(0);
                                boolean match = false;
                                for (Object recipient : message.getRecipients()) {
                                    if (StringUtils.deleteWhitespace(recipient.toString()).equalsIgnoreCase
                                            (StringUtils.deleteWhitespace(addr))) {
                                        match = true;
                                        break;
                                    }
                                }
                                if (!match) {
                                    matching = false;
                                }
                            }
                        } else {
                            matching = false;
                        }
                    } else {
                        // Inbound: only the first sender row is compared, case-sensitively after
                        // whitespace removal; a candidate with no sender row is not rejected by
                        // this step.
                        if (addrs.moveToFirst()) {
                            String addr = addrs.getString(0);
                            if (addr == null || !StringUtils.deleteWhitespace(addr).equals(StringUtils.deleteWhitespace(message.getSender()))) {
                                matching = false;
                            }
                        }
                    }
                }

                // Set to null after closing so the finally block does not close it again; addrs is
                // reopened for each candidate.
                closeCursor(addrs);
                addrs = null;

                // check the parts match
                if (matching) {
                    parts = contentResolver.query(Uri.parse("content://mms/" + matchId + "/part")
                            , new String[]{"ct", "text", "_data"}
                            , null
                            , null
                            , null);

                    if (parts == null) {
                        matching = false;
                    } else {
                        // Parts must agree in number, and every stored part needs an attachment of
                        // the same content type, compared case-insensitively. When that attachment
                        // has text, the text must be equal too; an attachment without text matches
                        // any text.
                        if (parts.getCount() == message.getAttachments().size()) {
                            while (parts.moveToNext() && matching) {
                                String type = parts.getString(0);
                                String text = null;
                                if (!parts.isNull(1)) {
                                    text = parts.getString(1);
                                }

                                boolean subMatch = false;
                                for (Attachment attachment : (Vector<Attachment>) message.getAttachments()) {
                                    if (attachment.getContentType().equalsIgnoreCase(type)) {
                                        if (attachment.getText() != null) {
                                            if (attachment.getText().equals(text)) {
                                                subMatch = true;
                                            }
                                        } else {
                                            subMatch = true;
                                        }
                                    }
                                }

                                if (!subMatch) {
                                    matching = false;
                                }
                            }
                        } else {
                            matching = false;
                        }
                    }
                    closeCursor(parts);
                }

                if (matching) {
                    ids.add("m" + matchId);
                }
            }
        } catch (Exception e){
            throw new MessageException(e);
        } finally {
            // Closes whichever cursors are still open if an exception stops the loop.
            closeCursor(cf);
            closeCursor(addrs);
            closeCursor(parts);
        }

        return ids;
    }

    /**
     * Strips the "m" prefix and reads the row through the base class's queryMessage with a null
     * projection.
     */
    @Override
    public Message getMessage(final String id) throws MessageException {
        log.debug("MmsClientMessageStore", "getMessage");
        String[] it = null;
        return super.queryMessage(Uri.parse("content://mms/" + removePrefix(id, "m")), id, it);
    }

    /**
     * Checks existence by the bare provider id after stripping the "m" prefix.
     */
    @Override
    public boolean containsMessage(final String id) throws MessageException {
        log.debug("MmsClientMessageStore", "containsMessage %s", id);
        return super.messageExists(Uri.parse("content://mms"), removePrefix(id, "m"));
    }

    @Override
    public int countMessages(final boolean all) throws MessageException {
        log.debug("MmsClientMessageStore", "size");
        return super.countMessages(Uri.parse("content://mms"), all);
    }

    @Override
    public void clear() {
        clearAll();
    }

    @Override
    public MessageIdIterator messageIdIterator(final boolean blacklist) {
        return super.createMessageIdIterator(Uri.parse("content://mms"), "m", true);
    }

    /**
     * Builds a Message from a cursor row using column indexes supplied by the caller; a
     * dateSentIndex of -1 means the cursor has no date_sent column. Message box 1 makes the
     * message inbound, with the stored date as its sent date. Any other box makes it outbound,
     * with the date as created date and date_sent, when present, as sent date. Addresses and parts
     * are then fetched by the row's _id.
     */
    public Message createMessageFromColumns(final Cursor cursor, int idIndex, int subIndex, int dateIndex, int msgBoxIndex, int dateSentIndex)
            throws MessageException {
        log.debug("MmsClientMessageStore", "createMessage");
        Message message = new Message();
        int id = cursor.getInt(idIndex);
        message.setType(MessageType.MMS.toString());

        // fill subject
        if (!cursor.isNull(subIndex)) {
            message.setSubject(cursor.getString(subIndex));
        }

        long time = cursor.getLong(dateIndex);
        if (cursor.getInt(msgBoxIndex) == 1) {
            message.setDirection(MessageDirection.IN.toString());
            // Stored times are in seconds; toRandomizedTime turns them back into milliseconds with
            // a small offset.
            message.setSentDate(new Date(toRandomizedTime(time)));
        } else {
            message.setDirection(MessageDirection.OUT.toString());
            message.setCreatedDate(new Date(toRandomizedTime(time)));
            if (dateSentIndex != -1 && !cursor.isNull(dateSentIndex)) {
                time = cursor.getLong(dateSentIndex);
                message.setSentDate(new Date(toRandomizedTime(time)));
            }
        }

        // Attributes are read first; addAddresses then appends the address type and charset
        // attributes to the same list.
        readAttributes(cursor, message.getAttributes(), messageAttributes);
        addAddresses(id, message);
        addAttachments(id, message);
        return message;
    }

    /**
     * Same conversion as createMessageFromColumns, but each column index is resolved by name from
     * the cursor, and the finished message is logged. getColumnIndex returns -1 when date_sent is
     * absent, which the dateSentIndex check handles.
     */
    @Override
    protected Message createMessage(final Cursor cursor) throws MessageException {
        log.debug("MmsClientMessageStore", "createMessage");
        Message message = new Message();
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        message.setType(MessageType.MMS.toString());

        // fill subject
        int subIndex = cursor.getColumnIndex("sub");
        if (!cursor.isNull(subIndex)) {
            message.setSubject(cursor.getString(subIndex));
        }

        long time = cursor.getLong(cursor.getColumnIndex("date"));
        if (cursor.getInt(cursor.getColumnIndex(msgBox.column)) == 1) {
            message.setDirection(MessageDirection.IN.toString());
            message.setSentDate(new Date(toRandomizedTime(time)));
        } else {
            message.setDirection(MessageDirection.OUT.toString());
            message.setCreatedDate(new Date(toRandomizedTime(time)));
            int dateSentIndex = cursor.getColumnIndex("date_sent");
            if (dateSentIndex != -1 && !cursor.isNull(dateSentIndex)) {
                time = cursor.getLong(dateSentIndex);
                message.setSentDate(new Date(toRandomizedTime(time)));
            }
        }

        readAttributes(cursor, message.getAttributes(), messageAttributes);
        addAddresses(id, message);
        addAttachments(id, message);

        logMessage(message);

        return message;
    }

    /**
     * Converts seconds to milliseconds and adds 0 to 499 ms: nextInt() % 500 lies between -499 and
     * 499, and abs folds that to 0..499. For example, 1,600,000,000 seconds becomes between
     * 1,600,000,000,000 and 1,600,000,000,499 ms. Because the offset stays below one second,
     * toMillis on such a date gives back the original seconds.
     */
    private static long toRandomizedTime(long l) {
        final Random r = new Random();
        long timeMillis = l * 1000;
        timeMillis = timeMillis + StrictMath.abs(r.nextInt() % 500);
        return timeMillis;
    }

    /**
     * Loads every address row of the message and hands the cursor to readAddresses. A null cursor
     * or any error becomes a MessageException, and the cursor is closed in every case.
     */
    private void addAddresses(final int messageId, final Message message) throws MessageException {
        log.debug("MmsClientMessageStore", "createAddresses");
        Cursor c = null;
        try {
            log.debug("MmsClientMessageStore", "Querying: %s/%s/%s", "content://mms", messageId, "addr");
            c = contentResolver.query(Uri.parse("content://mms/" + messageId + "/addr")
                    , null
                    , null
                    , null
                    , null);

            if (c == null) {
                log.error("MmsClientMessageStore", "Error occurred - no addresses found");
                throw new MessageException("MMS has no addresses");
            }

            readAddresses(c, message);
        } catch (Exception e) {
            throw new MessageException(e);
        } finally {
            closeCursor(c);
        }
    }

    /**
     * Splits address rows into the sender (type 137) and recipients, skipping rows whose address
     * is empty after whitespace removal. Each recipient's type and charset are appended in
     * recipient order, so recipients [A, B] with types 151 and 130 and charsets 10 and 20 yield
     * the attributes "151,130" and "10,20", which insertAddresses and queryThreadId later split by
     * index. If several rows have type 137, the last one becomes the sender.
     */
    private void readAddresses(final Cursor c, Message message) {
        StringBuilder types = new StringBuilder();
        StringBuilder charsets = new StringBuilder();

        while (c.moveToNext()) {
            String address = StringUtils.deleteWhitespace(c.getString(c.getColumnIndex("address")));

            if (address != null && address.length() > 0) {
                int type = c.getInt(c.getColumnIndex(addressType.column));
                int charset = c.getInt(c.getColumnIndex(addressCharset.column));

                if (type == 137) {
                    message.setSender(address);
                    log.debug("MmsClientMessageStore", "Added sender: %s", address);
                } else {
                    message.getRecipients().add(address);

                    // add the character set and type to the attributes
                    types.append(type).append(',');
                    charsets.append(charset).append(',');
                    log.debug("MmsClientMessageStore", "Added recipient: %s", address);
                }
            }
        }
        // A trailing comma exists only when a recipient was added, so the trim is guarded by the
        // recipient count; with no recipients, no address attributes are added.
        if (message.getRecipients().size() > 0) {
            // delete the last trailing comma from the list
            types.deleteCharAt(types.length() - 1);
            charsets.deleteCharAt(charsets.length() - 1);

            // add attributes relating to the addresses
            message.getAttributes().add(createAttribute(addressType.key, types.toString()));
            message.getAttributes().add(createAttribute(addressCharset.key, charsets.toString()));
        }
    }

    /**
     * Turns each part row into an Attachment with content type, text, file name and part
     * attributes. Parts with stored data get their bytes copied to a local file, whose path
     * becomes the attachment location. A failed query or copy aborts the whole read with a
     * MessageException.
     */
    private void addAttachments(final int messageId, final Message message) throws MessageException {
        log.debug("MmsClientMessageStore", "createAttachments");
        Cursor c = null;

        try {
            c = contentResolver.query(Uri.parse("content://mms/" + messageId + "/part")
                    , null
                    , null
                    , null
                    , null);

            if (c == null) {
                log.error("MmsClientMessageStore", "Error occurred getting attachments");
                throw new MessageException("MMS has no parts");
            } else {
                while (c.moveToNext()) {
                    Vector<Attachment> attachments = message.getAttachments();
                    log.debug("MmsClientMessageStore", "createAttachment");
                    Attachment attachment = new Attachment();
                    attachment.setContentType(c.getString(c.getColumnIndex("ct")));
                    int textIndex = c.getColumnIndex("text");
                    if (!c.isNull(textIndex)) {
                        attachment.setText(c.getString(textIndex));
                    }
                    int fileNameIndex = c.getColumnIndex("fn");
                    if (!c.isNull(fileNameIndex)) {
                        attachment.setFileName(c.getString(fileNameIndex));
                    }
                    readAttributes(c, attachment.getAttributes(), partDetailAttributes);
                    int dataIndex = c.getColumnIndex("_data");
                    if (!c.isNull(dataIndex)) {
                        // copy the part data into a local file named after the stored file
                        String contentUri = "content://mms/part/" + c.getInt(c.getColumnIndex("_id"));
                        // The local name is client_ plus the last path segment of _data, e.g. a
                        // _data ending in /PART_7 gives client_PART_7.
                        String data = c.getString(dataIndex);
                        attachment.setLocation(generateFile(contentUri, data.substring(data.lastIndexOf("/") + 1, data.length())));
                    }
                    attachments.add(attachment);
                }
            }
        } catch (Exception e) {
            throw new MessageException(e);
        } finally {
            closeCursor(c);
        }
    }

    /**
     * Copies the provider content at contentUri into localDirectory/client_<name> and returns that
     * path. Any error is rethrown as a MessageException, so a returned path always follows a
     * completed copy. Both streams are closed in every case.
     */
    private String generateFile(final String contentUri, final String name) throws MessageException {
        log.debug("MmsClientMessageStore", "generateFile");
        String fileLocation = localDirectory + "/client_" + name;
        FileOutputStream fos = null;
        InputStream inputStream = null;
        try {
            log.debug("MmsClientMessageStore", "fileLocation: %s\ncontentUri: %s", fileLocation, contentUri);
            fos = outputStreamFactory.create(new File(fileLocation));
            inputStream = contentResolver.openInputStream(Uri.parse(contentUri));
            IOUtils.copy(inputStream, fos);
        } catch (Exception e) {
            log.error("MmsClientMessageStore", "Error occurred generating file");
            throw new MessageException(e);
        } finally {
            IOUtils.closeQuietly(fos);
            IOUtils.closeQuietly(inputStream);
        }
        return fileLocation;
    }

    /**
     * Column tables handed to the base class: the message columns here, the two address columns
     * and the part columns below.
     */
    @Override
    protected AttributeDescription[] getMessageAttributes() {
        return messageAttributes;
    }

    @Override
    protected AttributeDescription[] getAddressAttributes() {
        return partAttributes;
    }

    @Override
    protected AttributeDescription[] getPartAttributes() {
        return partDetailAttributes;
    }

    /**
     * Attachment locations given to addMessage must lie under this folder, or insertAttachment
     * rejects them.
     */
    public String getLocalDirectory() {
        return localDirectory;
    }

}
