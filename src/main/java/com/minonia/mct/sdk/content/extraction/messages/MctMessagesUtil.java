/*
 * Moves SMS, MMS and call-log messages between the phone's message stores and UTF-8 files that
 * hold one JSON object per line. An export counts a store's messages, writes each one through
 * toJson and reports to a ProgressListener. An import reads every line, rebuilds a Message with
 * fromJson and adds it only when the store finds no matching message. Result names the file for
 * each category and carries the MMS attachment folder from export to import, where
 * relocateAttachments points each attachment into the MMS store's own folder.
 */
package com.minonia.mct.sdk.content.extraction.messages;

import android.content.Context;
import android.os.Build;

import com.bridato.lcc.mm.model.Attachment;
import com.bridato.lcc.mm.model.Attribute;
import com.bridato.lcc.mm.model.Message;
import com.minonia.mct.sdk.content.extraction.exceptions.MessageException;
import com.minonia.mct.sdk.content.extraction.exceptions.NotDefaultSmsAppException;
import com.minonia.mct.sdk.content.extraction.messages.call.CallClientMessageStore;
import com.minonia.mct.sdk.content.extraction.messages.mms.MmsClientMessageStore;
import com.minonia.mct.sdk.content.extraction.messages.sms.SmsClientMessageStore;
import com.minonia.storage.factory.FileOutputStreamFactory;
import com.minonia.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exports the phone's SMS, MMS and call log to files, one JSON message a line, and imports such files back,
 * skipping messages the phone already has.
 */
public class MctMessagesUtil {

    /** Progress of one export or import; every callback defaults to nothing. */
    public abstract static class ProgressListener {
        /**
         * An export or import calls onTotal and then onStart with the same total, onProgress as it
         * goes and onError for each skipped message. It ends with onFinished and onResult carrying
         * the count, or, on failure, with onError and onResult(-1).
         */
        public void onStart(int total) {
        }

        public void onError(Exception error) {
        }

        public void onTotal(int total) {
        }

        public void onProgress(int count, int total) {
        }

        public void onFinished(int count) {
        }

        /** The number of messages handled, or -1 when the export or import failed. */
        public void onResult(int count) {
        }
    }

    /**
     * Polled before each line of an import; exports never consult it.
     */
    public interface CancelHandler {
        boolean isCancelled();
    }

    private static final String TAG = "MctMessagesUtil";
    private final Log log;
    private final FileOutputStreamFactory fileOutputStreamFactory;
    private final SmsClientMessageStore smsStore;
    private final MmsClientMessageStore mmsStore;
    private final CallClientMessageStore callStore;

    public MctMessagesUtil(Context context, Log log, FileOutputStreamFactory fileOutputStreamFactory) {
        this.log = log;
        this.fileOutputStreamFactory = fileOutputStreamFactory;
        int sdk = Build.VERSION.SDK_INT;
        smsStore = new SmsClientMessageStore(log, context.getContentResolver(), sdk, 0, 0);
        mmsStore = new MmsClientMessageStore(context, log, context.getContentResolver(), fileOutputStreamFactory, sdk, 0, 0, null);
        callStore = new CallClientMessageStore(log, context.getContentResolver(), sdk, 0);
    }

    public final int exportSms(Result result, String key, ProgressListener listener) {
        // An unknown key makes fileFor throw IllegalArgumentException before any message is read.
        return export(smsStore, result.fileFor(key), listener);
    }

    /** Also sets the result's attachment folder, where the MMS parts' data is copied. */
    public final int exportMms(Result result, String key, ProgressListener listener) {
        // The MMS store's folder is emptied first so files from earlier runs are gone; a failure
        // to clean is only logged, and the export goes on.
        File attachmentDir = new File(mmsStore.getLocalDirectory());
        try {
            FileUtils.cleanDirectory(attachmentDir);
        } catch (IOException e) {
            log.w(TAG, "exportMms: can't clean %s: %s", attachmentDir, e);
        }
        result.setAttachmentDir(attachmentDir);
        return export(mmsStore, result.fileFor(key), listener);
    }

    public final int exportCallLogs(Result result, String key, ProgressListener listener) {
        return export(callStore, result.fileFor(key), listener);
    }

    public final int importSms(Result result, ProgressListener listener, CancelHandler cancelHandler) {
        // Imports always read the result's fixed sms.sync file, whatever key the export was given.
        return importMessages(smsStore, result.fileFor("sms.sync"), null, listener, cancelHandler);
    }

    /** Attachment data is taken from the result's attachment folder, by file name. */
    public final int importMms(Result result, ProgressListener listener, CancelHandler cancelHandler) {
        return importMessages(mmsStore, result.fileFor("mms.sync"), result.getAttachmentDir(), listener, cancelHandler);
    }

    public final int importCallLogs(Result result, ProgressListener listener, CancelHandler cancelHandler) {
        return importMessages(callStore, result.fileFor("calllogs.sync"), null, listener, cancelHandler);
    }

    private int export(ClientMessageStore store, File file, ProgressListener listener) {
        int count = 0;
        Writer writer = null;
        try {
            // The total is taken before any message is read, so it can differ from the number of
            // lines finally written.
            int total = store.countMessages(true);
            listener.onTotal(total);
            listener.onStart(total);
            writer = new BufferedWriter(new OutputStreamWriter(fileOutputStreamFactory.create(file), "UTF-8"));
            ClientMessageStore.MessageIdIterator ids = store.messageIdIterator(false);
            while (ids.hasNext()) {
                String id = ids.next();
                try {
                    // A message that cannot be read or turned into JSON is logged, reported
                    // through onError and skipped, while an IOException from the writer ends the
                    // whole export. With three messages where the second fails, onProgress sees 1
                    // of 3 and then 2 of 3, and 2 is returned.
                    writer.write(toJson(store.getMessage(id)).toString());
                    writer.write('\n');
                    listener.onProgress(++count, total);
                } catch (MessageException | JSONException e) {
                    log.w(TAG, "export: message %s skipped: %s", id, e);
                    listener.onError(e);
                }
            }
            writer.flush();
        } catch (IOException | MessageException e) {
            log.e(TAG, "export to %s failed", file, e);
            listener.onError(e);
            listener.onResult(-1);
            return count;
        } finally {
            // closeQuietly closes the writer on every path and ignores a null writer when the file
            // never opened.
            IOUtils.closeQuietly(writer);
        }
        listener.onFinished(count);
        listener.onResult(count);
        return count;
    }

    private int importMessages(ClientMessageStore store, File file, File attachmentDir, ProgressListener listener,
            CancelHandler cancelHandler) {
        int count = 0;
        try {
            // The whole file is read into memory, so the total is the line count, blank lines
            // included.
            List<String> lines = FileUtils.readLines(file, "UTF-8");
            listener.onTotal(lines.size());
            listener.onStart(lines.size());
            int done = 0;
            for (String line : lines) {
                // A null handler never cancels. Cancelling stops before the next line, and the
                // import still ends normally with onFinished and the count so far.
                if (cancelHandler != null && cancelHandler.isCancelled()) {
                    break;
                }
                try {
                    Message message = fromJson(new JSONObject(line));
                    if (store.findMatchingMessages(message, 0).isEmpty()) {
                        relocateAttachments(message, attachmentDir);
                        store.addMessage(message);
                        count++;
                    }
                } catch (NotDefaultSmsAppException e) {
                    throw e;
                } catch (MessageException | JSONException | IOException | RuntimeException e) {
                    log.w(TAG, "import: message skipped: %s", e);
                    listener.onError(e);
                }
                // done counts every line handled, added or not, while count counts only messages
                // added: importing 5 lines of which 2 are already present reports progress up to 5
                // of 5 and a result of 3.
                listener.onProgress(++done, lines.size());
            }
        } catch (IOException | MessageException e) {
            log.e(TAG, "import from %s failed", file, e);
            listener.onError(e);
            listener.onResult(-1);
            return count;
        }
        listener.onFinished(count);
        listener.onResult(count);
        return count;
    }

    /** Points each attachment at its data copied into the MMS store's folder, or at none when the data is missing. */
    private void relocateAttachments(Message message, File attachmentDir) throws IOException {
        // Attachments without a location are left alone. For SMS and call imports attachmentDir is
        // null, so every attachment with a location loses it. With location /a/parts/p1.jpg and
        // attachmentDir /b, the data is looked for at /b/p1.jpg.
        for (Attachment attachment : message.getAttachments()) {
            if (attachment.getLocation() == null) {
                continue;
            }
            File source = attachmentDir == null ? null : new File(attachmentDir, new File(attachment.getLocation()).getName());
            if (source != null && source.isFile()) {
                File target = new File(mmsStore.getLocalDirectory(), source.getName());
                // Comparing canonical paths avoids copying a file onto itself when the import
                // reads the folder the export wrote.
                if (!target.getCanonicalPath().equals(source.getCanonicalPath())) {
                    FileUtils.copyFile(source, target);
                }
                attachment.setLocation(target.getAbsolutePath());
            } else {
                attachment.setLocation(null);
            }
        }
    }

    private static JSONObject toJson(Message message) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", message.getType());
        json.put("direction", message.getDirection());
        // putOpt leaves null fields out, and fromJson's optString with a null default reads them
        // back as null.
        json.putOpt("sender", message.getSender());
        json.putOpt("subject", message.getSubject());
        json.putOpt("body", message.getBody());
        // Dates are stored as epoch milliseconds and left out when null; getDate turns a missing
        // key back into null.
        putDate(json, "createdDate", message.getCreatedDate());
        putDate(json, "sentDate", message.getSentDate());
        putDate(json, "receivedDate", message.getReceivedDate());
        json.put("duration", message.getDuration());
        json.put("recipients", new JSONArray(message.getRecipients()));
        json.put("attributes", toJson(message.getAttributes()));
        JSONArray attachments = new JSONArray();
        for (Attachment attachment : message.getAttachments()) {
            JSONObject part = new JSONObject();
            part.putOpt("contentType", attachment.getContentType());
            part.putOpt("text", attachment.getText());
            part.putOpt("fileName", attachment.getFileName());
            part.putOpt("location", attachment.getLocation());
            part.put("attributes", toJson(attachment.getAttributes()));
            attachments.put(part);
        }
        json.put("attachments", attachments);
        return json;
    }

    private static JSONObject toJson(Vector<Attribute> attributes) throws JSONException {
        JSONObject json = new JSONObject();
        for (Attribute attribute : attributes) {
            // Attributes become one flat object keyed by name, so a later attribute with the same
            // name replaces an earlier one.
            json.put(attribute.getName(), attribute.getValue());
        }
        return json;
    }

    private static void putDate(JSONObject json, String name, Date date) throws JSONException {
        if (date != null) {
            json.put(name, date.getTime());
        }
    }

    private static Message fromJson(JSONObject json) throws JSONException {
        Message message = new Message();
        // type, direction, recipients, attributes and attachments are required: a missing one
        // throws JSONException, and the import skips that line.
        message.setType(json.getString("type"));
        message.setDirection(json.getString("direction"));
        message.setSender(json.optString("sender", null));
        message.setSubject(json.optString("subject", null));
        message.setBody(json.optString("body", null));
        message.setCreatedDate(getDate(json, "createdDate"));
        message.setSentDate(getDate(json, "sentDate"));
        message.setReceivedDate(getDate(json, "receivedDate"));
        // A missing duration reads as 0.
        message.setDuration(json.optLong("duration"));
        JSONArray recipients = json.getJSONArray("recipients");
        for (int i = 0; i < recipients.length(); i++) {
            message.getRecipients().add(recipients.getString(i));
        }
        readAttributes(json.getJSONObject("attributes"), message.getAttributes());
        JSONArray attachments = json.getJSONArray("attachments");
        for (int i = 0; i < attachments.length(); i++) {
            JSONObject part = attachments.getJSONObject(i);
            Attachment attachment = new Attachment();
            attachment.setContentType(part.optString("contentType", null));
            attachment.setText(part.optString("text", null));
            attachment.setFileName(part.optString("fileName", null));
            attachment.setLocation(part.optString("location", null));
            readAttributes(part.getJSONObject("attributes"), attachment.getAttributes());
            message.getAttachments().add(attachment);
        }
        return message;
    }

    private static void readAttributes(JSONObject json, Vector<Attribute> attributes) throws JSONException {
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Attribute attribute = new Attribute();
            attribute.setName(key);
            // getString returns the value as text, so each attribute value comes back as a string.
            attribute.setValue(json.getString(key));
            attributes.add(attribute);
        }
    }

    private static Date getDate(JSONObject json, String name) {
        return json.has(name) ? new Date(json.optLong(name)) : null;
    }
}
