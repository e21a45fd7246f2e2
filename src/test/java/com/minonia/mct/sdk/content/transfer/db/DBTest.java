/*
 * Checks the tallies for each category and the pending queue kept by the transfer DB. Every test
 * starts from a saved collection of three pending photos of 100, 300 and 50 bytes, a contacts item
 * of 1000 bytes with a count of 5, and an additional entry that marks 2 contacts as
 * non-transferable. Items are then marked transferred or failed, categories switched off,
 * ringtones put back in the queue or missing files pruned, and the counts are read back through
 * getItemCategories and getTransferableCategories.
 */
package com.minonia.mct.sdk.content.transfer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.minonia.mct.sdk.Mct;
import com.minonia.mct.sdk.interfaces.RemoteStorageManager;
import com.minonia.mct.sdk.transfer.PeerToPeerRemoteStorageManager;
import com.minonia.p2p.containers.AllTransferableCategories;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCategory;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.containers.TransferableCategory;
import com.minonia.p2p.containers.settings.Settings;
import com.minonia.storage.factory.impl.FileOutputStreamFactoryImpl;
import com.minonia.util.Log;
import com.minonia.util.LogImpl;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The transfer DB's tallies per category as items are transferred, fail or are switched off. */
@RunWith(RobolectricTestRunner.class)
public class DBTest {
    private Application context;
    private DB db;
    private final Item a = new Item("1", "/DCIM/a.jpg", "image/jpeg", "pending", 100, new Date());
    private final Item b = new Item("2", "/DCIM/b.jpg", "image/jpeg", "pending", 300, new Date());
    private final Item c = new Item("3", "/DCIM/c.jpg", "image/jpeg", "pending", 50, new Date());
    private final Item contacts = new Item("contacts.sync", "/cache/contacts.vcf", "pending", 1000, 5);

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Log log = new LogImpl();
        Map<String, RemoteStorageManager> managers = new HashMap<>();
        managers.put("p2p", new PeerToPeerRemoteStorageManager(log));
        Mct.getInstance().initialize(context, log, managers, new FileOutputStreamFactoryImpl(null), "", null, true, false, null);
        ItemCollection collection = new ItemCollection();
        collection.addItem(a, "photos.sync");
        collection.addItem(b, "photos.sync");
        collection.addItem(c, "photos.sync");
        collection.putItem("contacts.sync", contacts);
        // The additional map carries the non-transferable count as a string; it shows up as a
        // category of its own, contacts.sync.nonTransferrable, and as a pending row.
        collection.getAdditional().getMap().put("contacts.sync.nonTransferrable", "2");
        db = new DB(context);
        db.saveCollection(collection);
    }

    /**
     * A linear search by name that returns null when nothing matches, so a missing category
     * surfaces as a NullPointerException in the caller's assert.
     */
    private static ItemCategory find(Iterable<ItemCategory> categories, String name) {
        for (ItemCategory category : categories) {
            if (category.getName().equals(name)) {
                return category;
            }
        }
        return null;
    }

    @Test
    public void talliesFollowTransferredAndFailedItems() {
        // Before any marking, the queue hands out c, id 3, first, not a.
        assertEquals("3", db.getNextPendingItem().getItem().getId());
        db.markTransferred("photos.sync", c);
        db.markFailed("photos.sync", a);
        db.markTransferred("contacts.sync", contacts);

        ItemCategory photos = find(db.getItemCategories(), "photos.sync");
        assertEquals(3, photos.getTotalFiles());
        assertEquals(1, photos.getCompletedFiles());
        assertEquals(1, photos.getErrorFiles());
        // Total bytes cover all three photos, 100 + 300 + 50 = 450; completed bytes count c (50)
        // and the failed a (100), so 150, though only one file is completed.
        assertEquals(450, photos.getTotalBytes());
        assertEquals(150, photos.getCompletedBytes());
        // Marking the one contacts item transferred completes its whole count of 5, not one file.
        assertEquals(5, find(db.getItemCategories(), "contacts.sync").getCompletedFiles());
        assertEquals(0, find(db.getItemCategories(), "contacts.sync.nonTransferrable").getCompletedFiles());

        AllTransferableCategories tallies = db.getTransferableCategories();
        for (int i = 0; i < tallies.size(); i++) {
            TransferableCategory category = tallies.get(i);
            if (category.getName().equals("photos.sync")) {
                // Here transferred files counts c and the failed a together, 2, and remaining is
                // b's 300, which is 450 - 150.
                assertEquals(2, category.getTransferredFiles());
                assertEquals(300, category.getRemaining());
            }
        }
        // b, the failed a and the non-transferable contacts row
        assertEquals(3, db.countPending());
        // The failed a is still pending but is not handed out next; b, id 2, comes first.
        assertEquals("2", db.getNextPendingItem().getItem().getId());
    }

    @Test
    public void switchedOffCategoriesAndRingtones() throws Exception {
        db.markTransferred("photos.sync", c);
        // After photos is switched off, its total drops from 3 to 1, and no item is pending at
        // all, the contacts item included.
        db.setCategoryStatus("photos.sync", false, 0);
        assertEquals(1, find(db.getItemCategories(), "photos.sync").getTotalFiles());
        assertNull(db.getNextPendingItem());

        // a ringtone the settings name goes back to pending
        db.saveSettings(new Settings(new JSONObject(Collections.singletonMap("ringtones",
                new org.json.JSONArray().put(new JSONObject().put("path", c.getPath()))))));
        // Rows whose path appears under ringtones in the saved settings go back to pending, so c
        // is handed out again although it was transferred and its category is off.
        db.markRingtonesPending();
        assertEquals("3", db.getNextPendingItem().getItem().getId());
        // An unknown id gives null rather than an exception.
        assertNull(db.getCollectionItem("missing"));
    }

    @Test
    public void removesRowsOfMissingFilesIncludingOneWithoutPath() throws Exception {
        // A real file in the app's files directory, so it survives the pruning, while the /DCIM
        // paths from setUp do not exist.
        File kept = new File(context.getFilesDir(), "kept.jpg");
        kept.createNewFile();
        ItemCollection more = new ItemCollection();
        more.addItem(new Item("4", kept.getAbsolutePath(), "image/jpeg", "pending", 10, new Date()), "photos.sync");
        // A row with a null path must also be pruned, without the existence check failing on it.
        more.addItem(new Item("5", null, "image/jpeg", "pending", 20, new Date()), "photos.sync");
        db.saveCollection(more);

        db.removeNonExistingFiles();
        ItemCategory photos = find(db.getItemCategories(), "photos.sync");
        // Of the five photo rows, only the kept 10-byte file remains.
        assertEquals(1, photos.getTotalFiles());
        assertEquals(10, photos.getTotalBytes());
    }
}
