/*
 * Seeds a Robolectric device with contacts, SMS, an MMS with one image part, call logs, image
 * media rows and a document file. It then runs an ExtractionEngine over every category except
 * wallpapers and checks the item collection it builds. The contact helper writes a raw contact
 * and, when a name is given, its name and mobile number rows. The main test reads back the vCard
 * file, the SMS lines, item counts, the MMS attachments zip and the photo and document paths. A
 * second test zips a folder holding one file and an empty subfolder and expects a single entry.
 */
package com.minonia.mct.sdk.engines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.MediaStore;

import com.minonia.mct.sdk.ZipUtils;
import com.minonia.mct.sdk.content.extraction.messages.MctMessagesUtil;
import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.storage.factory.impl.FileOutputStreamFactoryImpl;
import com.minonia.util.Log;
import com.minonia.util.LogImpl;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import standin.device.TestDevice;

@RunWith(RobolectricTestRunner.class)
public class ExtractionEngineTest {
    private final Log log = new LogImpl();

    /**
     * Inserts a raw contact and takes its id from the last path segment of the returned URI. A
     * null name leaves that raw contact with no data rows; the extraction test inserts one such
     * contact and expects one entry under contacts.sync.nonTransferrable.
     */
    private static void contact(String name, String phone) {
        long raw = Long.parseLong(TestDevice.insert(ContactsContract.RawContacts.CONTENT_URI, "account_type", "local").getLastPathSegment());
        if (name != null) {
            TestDevice.insert(Data.CONTENT_URI, Data.RAW_CONTACT_ID, raw, Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, Data.DATA1, name);
            // The phone row is written only together with a name, so contact(null, null) never
            // stores a null number.
            TestDevice.insert(Data.CONTENT_URI, Data.RAW_CONTACT_ID, raw, Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, Data.DATA1, phone,
                    Data.DATA2, CommonDataKinds.Phone.TYPE_MOBILE);
        }
    }

    @Test
    public void extractsEveryCategoryFromThePhone() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_SMS);
        TestDevice.register();
        contact("Ada Lovelace", "+15550111");
        contact("Alan Turing", "+15550112");
        // An empty contact: contacts.sync still counts all three contacts, and onTotal reports 3
        // for it.
        contact(null, null);
        TestDevice.insert(Uri.parse("content://sms"), "address", "+15550111", "body", "hi", "date", 1000L, "type", 1);
        TestDevice.insert(Uri.parse("content://sms"), "address", "+15550112", "body", "yo", "date", 2000L, "type", 1);
        String mms = TestDevice.insert(Uri.parse("content://mms"), "msg_box", 1, "date", 1500000000L).getLastPathSegment();
        TestDevice.insert(Uri.parse("content://mms/" + mms + "/addr"), "address", "+15550111", "type", 137, "charset", 106);
        Uri part = TestDevice.insert(Uri.parse("content://mms/" + mms + "/part"), "ct", "image/png");
        try (OutputStream out = context.getContentResolver().openOutputStream(Uri.parse("content://mms/part/" + part.getLastPathSegment()))) {
            out.write("PNG".getBytes());
        }
        TestDevice.insert(Calls.CONTENT_URI, Calls.NUMBER, "5550113", Calls.DATE, 3000L, Calls.DURATION, 60L, Calls.TYPE, 1);
        TestDevice.insert(Calls.CONTENT_URI, Calls.NUMBER, "5550114", Calls.DATE, 4000L, Calls.DURATION, 5L, Calls.TYPE, 2);
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/cat.jpg");
        FileUtils.writeStringToFile(photo, "JPEG", "UTF-8");
        // Two image rows: this one is backed by a real file, while the next one names a path with
        // no file. photos.sync is expected to hold only this first one.
        TestDevice.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA, photo.getAbsolutePath());
        TestDevice.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA, "/sdcard/DCIM/deleted.jpg");
        // The upper-case extension is still found by the document category.
        File document = new File(Environment.getExternalStorageDirectory(), "Documents/report.PDF");
        FileUtils.writeStringToFile(document, "%PDF", "UTF-8");
        // These are filled by the progress callback, and the assertions read them right after
        // startExtraction returns.
        final List<Exception> errors = new ArrayList<>();
        final Map<String, Long> totals = new HashMap<>();

        // Robolectric's WallpaperManager doesn't load with this android-all, so wallpapers are left out
        ExtractionEngine engine = new ExtractionEngine(context, log, new MctMessagesUtil(context, log, new FileOutputStreamFactoryImpl(null)),
                "", true, false, new ArrayList<>(Arrays.asList("wallpapers")));
        engine.startExtraction(new ContentProgress() {
            @Override
            public void onError(String service, Exception error) {
                errors.add(error);
            }

            @Override
            public void onTotal(String service, long total) {
                totals.put(service, total);
            }
        });

        ItemCollection items = engine.getItemCollection();
        Item contacts = items.getItemByKey("contacts.sync");
        assertEquals(3, contacts.getCount());
        assertEquals(1, items.getItemByKey("contacts.sync.nonTransferrable").getCount());
        // Cards come back in insertion order: the first is the first named contact, the second
        // holds the second contact's mobile number.
        List<VCard> cards = Ezvcard.parse(FileUtils.readFileToString(new File(contacts.getPath()), "UTF-8")).all();
        assertEquals("Ada Lovelace", cards.get(0).getFormattedName().getValue());
        assertEquals("+15550112", cards.get(1).getTelephoneNumbers().get(0).getText());
        // SMS are written one per line, so two messages give two lines.
        assertEquals(2, FileUtils.readLines(new File(items.getItemByKey("sms.sync").getPath()), "UTF-8").size());
        assertEquals(1, items.getItemByKey("mms.sync").getCount());
        assertEquals(2, items.getItemByKey("calllogs.sync").getCount());
        try (ZipFile zip = new ZipFile(items.getItemByKey("mms.sync.attachments").getPath())) {
            assertEquals(1, zip.size());
        }
        assertEquals(photo.getAbsolutePath(), items.getCategory("photos.sync").values().iterator().next().getPath());
        assertEquals(1, items.getCategory("photos.sync").size());
        assertEquals(document.getAbsolutePath(), items.getCategory("document.sync").values().iterator().next().getPath());
        // The count of 2 matches the photo and the document, not the contacts, messages or calls.
        assertEquals(2, engine.getItemCount());
        assertTrue(engine.getSettings().getApplications().getItems().isEmpty());
        assertEquals(Long.valueOf(3), totals.get("contacts.sync"));
        assertTrue(errors.toString(), errors.isEmpty());
    }

    @Test
    public void attachmentsZipLeavesOutSubfolders() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "attachments");
        FileUtils.writeStringToFile(new File(dir, "part.png"), "PNG", "UTF-8");
        assertTrue(new File(dir, "sub").mkdirs());
        // The zip is written beside the folder rather than inside it.
        File zipFile = new File(dir.getParentFile(), "attachments.zip");
        ZipUtils.zipDirectory(dir, zipFile);
        try (ZipFile zip = new ZipFile(zipFile)) {
            assertEquals(1, zip.size());
        }
    }
}
