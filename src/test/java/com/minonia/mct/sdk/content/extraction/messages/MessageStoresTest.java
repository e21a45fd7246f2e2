/*
 * Exercises the SMS, MMS and call-log message stores against rows seeded with TestDevice into the
 * Robolectric content resolver, and then the MctMessagesUtil export and import built on them. Each
 * store turns a provider row into a Message addressed by the row id with a one-letter prefix (s, m
 * or c), writes a Message back as a new row, and lists the rows that match a Message. The later
 * tests export into a Result file, delete the provider rows so the phone is empty, and import
 * again, checking the counts and that a second import adds nothing.
 */
package com.minonia.mct.sdk.content.extraction.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;

import com.bridato.lcc.mm.model.Attachment;
import com.bridato.lcc.mm.model.Message;
import com.minonia.mct.sdk.content.extraction.messages.call.CallClientMessageStore;
import com.minonia.mct.sdk.content.extraction.messages.mms.MmsClientMessageStore;
import com.minonia.mct.sdk.content.extraction.messages.sms.SmsClientMessageStore;
import com.minonia.storage.factory.impl.FileOutputStreamFactoryImpl;
import com.minonia.util.Log;
import com.minonia.util.LogImpl;

import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.device.TestDevice;

@RunWith(RobolectricTestRunner.class)
public class MessageStoresTest {
    private final Log log = new LogImpl();
    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Runs before the resolver is taken, since every test seeds rows through TestDevice.insert
        // and reads them back through that resolver.
        TestDevice.register();
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
    }

    @Test
    public void smsRowBecomesMessageAndBack() throws Exception {
        // The arguments after the URI are column and value pairs; type 1 is the SMS inbox type,
        // which the store must report as direction IN.
        Uri row = TestDevice.insert(Uri.parse("content://sms"), "address", "+15550100", "body", "hello", "date", 1000000L,
                "type", 1, "protocol", 0);
        SmsClientMessageStore store = new SmsClientMessageStore(log, resolver, 35, 0, 0);

        // Store ids are the provider row id with an s in front, so row 7 is addressed as s7.
        Message message = store.getMessage("s" + row.getLastPathSegment());
        assertEquals("+15550100", message.getSender());
        assertEquals("hello", message.getBody());
        assertEquals("IN", message.getDirection());
        // The SMS date column holds milliseconds and must reach getSentDate unchanged.
        assertEquals(1000000L, message.getSentDate().getTime());

        // addMessage inserts a new row rather than updating the original, so the provider now
        // holds two equal messages, and it returns the new prefixed id.
        String copy = store.addMessage(message);
        Message back = store.getMessage(copy);
        assertEquals(message.getSender(), back.getSender());
        assertEquals(message.getSentDate(), back.getSentDate());
        // Both the original and the copy match the message, listed in the order original first,
        // then copy.
        assertEquals(Arrays.asList("s" + row.getLastPathSegment(), copy), store.findMatchingMessages(message, 0));
        assertEquals(2, store.countMessages(true));
    }

    @Test
    public void mmsRowWithAddressesAndPartBecomesMessageAndBack() throws Exception {
        Uri row = TestDevice.insert(Uri.parse("content://mms"), "msg_box", 1, "date", 1500000000L, "sub", "pics", "m_type", 132);
        String id = row.getLastPathSegment();
        // The address of type 137 must come back as the sender and the one of type 151 as the only
        // recipient; the charset is checked again on the copy further down.
        TestDevice.insert(Uri.parse("content://mms/" + id + "/addr"), "address", "+15550101", "type", 137, "charset", 106);
        TestDevice.insert(Uri.parse("content://mms/" + id + "/addr"), "address", "+15550102", "type", 151, "charset", 106);
        Uri part = TestDevice.insert(Uri.parse("content://mms/" + id + "/part"), "ct", "image/jpeg", "name", "cat.jpg", "seq", 0);
        try (OutputStream out = resolver.openOutputStream(Uri.parse("content://mms/part/" + part.getLastPathSegment()))) {
            out.write("JPEG".getBytes());
        }
        // Attachments come back as files on disk, read below through getLocation.
        MmsClientMessageStore store = new MmsClientMessageStore(context, log, resolver, new FileOutputStreamFactoryImpl(null), 35, 0, 0, null);

        Message message = store.getMessage("m" + id);
        assertEquals("+15550101", message.getSender());
        assertEquals(Arrays.asList("+15550102"), message.getRecipients());
        // getSentDate is in milliseconds, so dividing by 1000 gives back the 1500000000 seconds
        // stored in the row.
        assertEquals(1500000000L, message.getSentDate().getTime() / 1000);
        Attachment attachment = message.getAttachments().get(0);
        assertEquals("image/jpeg", attachment.getContentType());
        assertEquals("JPEG", FileUtils.readFileToString(new File(attachment.getLocation()), "UTF-8"));

        // The copy needs new addr and part rows as well as a new mms row; the asserts below read
        // the attachment bytes from the copy and query its addr table directly.
        String copy = store.addMessage(message);
        Message back = store.getMessage(copy);
        assertEquals(message.getSender(), back.getSender());
        assertEquals(message.getRecipients(), back.getRecipients());
        assertEquals("pics", back.getSubject());
        assertEquals("JPEG", FileUtils.readFileToString(new File(back.getAttachments().get(0).getLocation()), "UTF-8"));
        // substring(1) drops the m to get the new row id; the recipient row of the copy must still
        // carry charset 106 after the trip through Message.
        try (Cursor recipient = resolver.query(Uri.parse("content://mms/" + copy.substring(1) + "/addr"), null, "type=151", null, null)) {
            assertTrue(recipient.moveToFirst());
            assertEquals(106, recipient.getInt(recipient.getColumnIndex("charset")));
        }
        // Only membership is checked here, not the order or size of the list as in the SMS and
        // call tests.
        assertTrue(store.findMatchingMessages(message, 0).contains(copy));
    }

    @Test
    public void callRowBecomesMessageAndBack() throws Exception {
        // The outgoing call type must come back as direction OUT, with the number as the single
        // recipient rather than the sender.
        Uri row = TestDevice.insert(Calls.CONTENT_URI, Calls.NUMBER, "5550103", Calls.DATE, 2000000L, Calls.DURATION, 42L,
                Calls.TYPE, Calls.OUTGOING_TYPE, Calls.NEW, 0);
        CallClientMessageStore store = new CallClientMessageStore(log, resolver, 35, 0);

        Message message = store.getMessage("c" + row.getLastPathSegment());
        assertEquals("OUT", message.getDirection());
        assertEquals(Arrays.asList("5550103"), message.getRecipients());
        assertEquals(42L, message.getDuration());

        String copy = store.addMessage(message);
        // Reads the new call row by id with a fixed projection, so indexes 1, 3 and 4 are type,
        // date and duration.
        try (Cursor cursor = resolver.query(Uri.withAppendedPath(Calls.CONTENT_URI, copy.substring(1)),
                new String[] { Calls._ID, Calls.TYPE, Calls.NUMBER, Calls.DATE, Calls.DURATION }, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertArrayEquals(new long[] { Calls.OUTGOING_TYPE, 2000000L, 42L },
                    new long[] { cursor.getLong(1), cursor.getLong(3), cursor.getLong(4) });
            // The four indexes passed are the first four projection columns; duration, the fifth,
            // is not passed, yet it must still come out as 42.
            assertEquals(42L, store.createMessageFromColumns(cursor, 0, 1, 2, 3).getDuration());
        }
        assertEquals(Arrays.asList("c" + row.getLastPathSegment(), copy), store.findMatchingMessages(message, 0));
    }

    @Test
    public void exportedMessagesImportOnceIntoAnEmptyPhone() throws Exception {
        TestDevice.insert(Uri.parse("content://sms"), "address", "5550104", "body", "one", "date", 3000000L, "type", 1);
        TestDevice.insert(Uri.parse("content://sms"), "address", "5550105", "body", "two", "date", 3000001L, "type", 1);
        // Export writes every message of a kind into a named file of the Result; import reads that
        // file back into the provider and returns how many messages it added.
        MctMessagesUtil util = new MctMessagesUtil(context, log, new FileOutputStreamFactoryImpl(null));
        Result result = new Result(context);
        // Errors are counted rather than thrown, so the last assert can show that no error reached
        // the listener during export or import.
        final AtomicInteger errors = new AtomicInteger();
        MctMessagesUtil.ProgressListener listener = new MctMessagesUtil.ProgressListener() {
            @Override
            public void onError(Exception error) {
                errors.incrementAndGet();
            }
        };
        // Returns the number of messages written: two, one for each seeded row.
        assertEquals(2, util.exportSms(result, "sms.sync", listener));

        // Deleting with no selection empties the SMS provider, as on a phone that never held these
        // messages.
        resolver.delete(Uri.parse("content://sms"), null, null);
        // A Result built from the exported file's path, rather than the exporting Result itself.
        Result restore = new Result("", result.fileFor("sms.sync").getAbsolutePath(), "");
        assertEquals(2, util.importSms(restore, listener, null));
        // A second import of the same file must add nothing, and the total stays at two, so no
        // duplicates were written.
        assertEquals(0, util.importSms(restore, listener, null));
        assertEquals(2, new SmsClientMessageStore(log, resolver, 35, 0, 0).countMessages(true));
        assertEquals(0, errors.get());
    }

    @Test
    public void mmsWithAttachmentIsRestoredOnTheSamePhone() throws Exception {
        Uri row = TestDevice.insert(Uri.parse("content://mms"), "msg_box", 1, "date", 1500000000L, "sub", "pics", "m_type", 132);
        String id = row.getLastPathSegment();
        TestDevice.insert(Uri.parse("content://mms/" + id + "/addr"), "address", "+15550101", "type", 137, "charset", 106);
        Uri part = TestDevice.insert(Uri.parse("content://mms/" + id + "/part"), "ct", "image/jpeg", "name", "cat.jpg", "seq", 0);
        try (OutputStream out = resolver.openOutputStream(Uri.parse("content://mms/part/" + part.getLastPathSegment()))) {
            out.write("JPEG".getBytes());
        }
        MctMessagesUtil util = new MctMessagesUtil(context, log, new FileOutputStreamFactoryImpl(null));
        Result result = new Result(context);
        // No method is overridden, so this test does not watch for errors.
        MctMessagesUtil.ProgressListener listener = new MctMessagesUtil.ProgressListener() {
        };
        // Exports the one MMS with its attachment, after which the whole mms table is deleted.
        assertEquals(1, util.exportMms(result, "mms.sync", listener));

        resolver.delete(Uri.parse("content://mms"), null, null);
        // Imports from the same Result that did the export, unlike the SMS test, which builds a
        // new one from the file path.
        assertEquals(1, util.importMms(result, listener, null));
        MmsClientMessageStore store = new MmsClientMessageStore(context, log, resolver, new FileOutputStreamFactoryImpl(null), 35, 0, 0, null);
        assertEquals(1, store.countMessages(true));
    }

    @Test
    public void sentSmsWithoutSentDateIsRestored() throws Exception {
        // Type 2 puts the message in the sent box, and no date_sent column is given; export and
        // import must still carry it through.
        TestDevice.insert(Uri.parse("content://sms"), "address", "5550106", "body", "on my way", "date", 4000000L, "type", 2,
                "thread_id", 1L);
        MctMessagesUtil util = new MctMessagesUtil(context, log, new FileOutputStreamFactoryImpl(null));
        Result result = new Result(context);
        MctMessagesUtil.ProgressListener listener = new MctMessagesUtil.ProgressListener() {
        };
        assertEquals(1, util.exportSms(result, "sms.sync", listener));

        resolver.delete(Uri.parse("content://sms"), null, null);
        assertEquals(1, util.importSms(result, listener, null));
        assertEquals(1, new SmsClientMessageStore(log, resolver, 35, 0, 0).countMessages(true));
    }
}
