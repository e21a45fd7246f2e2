/*
 * Tests storage choice and file placement on a Robolectric device whose primary storage is the
 * shadow external directory, optionally with a removable SD card volume added through the
 * StorageManager shadow. setUp builds one Storage over a HandsetStorageHandler and a DataStorage
 * over that Storage. Each test drives DataStorage directly, or a HandsetFileBrowser built on both.
 * The tests check which root is chosen for a required size and the fall back to the phone when the
 * SD card path is a plain file. They also check extension and exclusion filtering while browsing,
 * and where a cache file with no app id is placed.
 */
package com.minonia.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import com.minonia.storage.configuration.ExcludePathsHelper;
import com.minonia.storage.configuration.PathsConfig;
import com.minonia.storage.factory.impl.CustomFileInputStreamFactoryImpl;
import com.minonia.storage.factory.impl.FileFactoryImpl;
import com.minonia.storage.factory.impl.FileOutputStreamFactoryImpl;
import com.minonia.storage.factory.impl.StatFsFactoryImpl;
import com.minonia.util.Log;
import com.minonia.util.LogImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Log log = new LogImpl();
    private Context context;
    private File phone;
    private Storage storage;
    private DataStorage dataStorage;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Marks the primary external storage mounted before any storage objects are built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        phone = Environment.getExternalStorageDirectory();
        storage = new Storage(log, new HandsetStorageHandler(log, context, false, new FileFactoryImpl(), new com.minonia.storage.util.Environment()));
        dataStorage = new DataStorage(log, context, storage, new StatFsFactoryImpl(), new FileFactoryImpl(), new FileOutputStreamFactoryImpl(null),
                new CustomFileInputStreamFactoryImpl(null), "clientconfig", "carrier", "sncconfig");
    }

    /**
     * Registers a removable, non-primary, mounted volume at path, so storage code sees it as an SD
     * card. The path may be a plain file, as in the fallback test.
     */
    private void addSdCard(File path) {
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("sd", path, "SD card", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED)
                        .setIsRemovable(true).setIsPrimary(false).build());
    }

    @Test
    public void choosesTheStorageWithRoom() throws Exception {
        File sdcard = temp.newFolder("sdcard");
        addSdCard(sdcard);
        // Stats are in blocks: the SD card has 10 free and 10 available, the phone 500 and 500.
        ShadowStatFs.registerStats(sdcard, 1000, 10, 10);
        ShadowStatFs.registerStats(phone, 1000, 500, 500);

        // 100 blocks fit only on the phone's 500, so the phone is chosen and
        // isExternalStorageLocked2 stays false.
        assertTrue(dataStorage.chooseStorageWithAvailableSpace2("t", HandsetStorageDetectionReason.READ_WRITE_ACCESS, 100L * ShadowStatFs.BLOCK_SIZE));
        assertFalse(dataStorage.isExternalStorageLocked2());
        assertEquals(phone.getAbsolutePath(), dataStorage.getDownloadRoot2("t"));

        // 5 blocks fit on both volumes; here the SD card is chosen and isExternalStorageLocked2
        // turns true.
        assertTrue(dataStorage.chooseStorageWithAvailableSpace2("t", HandsetStorageDetectionReason.READ_WRITE_ACCESS, 5L * ShadowStatFs.BLOCK_SIZE));
        assertTrue(dataStorage.isExternalStorageLocked2());
        assertEquals(sdcard.getAbsolutePath(), dataStorage.getDownloadRoot2("t"));

        // 600 blocks fit on neither volume, so the choice fails.
        assertFalse(dataStorage.chooseStorageWithAvailableSpace2("t", HandsetStorageDetectionReason.READ_WRITE_ACCESS, 600L * ShadowStatFs.BLOCK_SIZE));
    }

    @Test
    public void fallsBackToThePhoneWhenTheSdCardTakesNoFile() throws Exception {
        // The SD card volume points at a plain file, so nothing can be created under it.
        addSdCard(temp.newFile("not-a-folder"));
        dataStorage.setPublicFilesOnExternalSdCard2(true);

        // Even with SD card placement asked for, the file ends up on the phone under Android/data/
        // and getPublicFilesOnExternalSdCard turns false.
        File file = dataStorage.generateFile2("t", "a.txt", DataStorage.FolderType.ALL, false, "app");

        assertTrue(file.isFile());
        assertTrue(file.getAbsolutePath().startsWith(phone.getAbsolutePath() + "/Android/data/"));
        assertFalse(dataStorage.getPublicFilesOnExternalSdCard());
    }

    @Test
    public void fileBrowserFindsDocumentsByExtension() throws Exception {
        File sdcard = temp.newFolder("sdcard");
        addSdCard(sdcard);
        List<File> expected = new ArrayList<>();
        expected.add(touch(new File(phone, "Documents/report.pdf")));
        expected.add(touch(new File(sdcard, "letter.doc")));
        // Has the wrong extension.
        touch(new File(phone, "Documents/notes.txt"));
        // Lies under the excluded path.
        touch(new File(phone, "Excluded/skip.pdf"));
        // Lies in a hidden folder.
        touch(new File(phone, ".hidden/h.pdf"));
        // Lies inside this app's own files folder and is expected only when browseFiles gets
        // false.
        File own = touch(new File(phone, "Android/data/" + context.getPackageName() + "/files/own.pdf"));
        PathsConfig config = new PathsConfig() {
            @Override
            public String getExtensions() {
                return "pdf,doc";
            }

            @Override
            public String getExcludedPaths() {
                return "Excluded";
            }
        };
        HandsetFileBrowser browser = new HandsetFileBrowser(log, storage, dataStorage, config,
                new ExcludePathsHelper(log, storage, dataStorage), new FileFactoryImpl());

        // Result order isn't fixed, so both sides are compared as sets.
        assertEquals(new HashSet<>(expected), new HashSet<>(browser.browseFiles(true, null)));
        expected.add(own);
        assertEquals(new HashSet<>(expected), new HashSet<>(browser.browseFiles(false, null)));
        assertTrue(browser.hasFiles(true, null));
        // With a callback that returns true, hasFiles reports none; with null it finds the files.
        assertFalse(browser.hasFiles(true, () -> true));
    }

    @Test
    public void cacheFileWithoutAppIdGoesUnderThePublicFilesRoot() throws Exception {
        // With an empty app id, the file goes under <phone>/Android/data/<package>/files/Cache.
        File file = dataStorage.generateFile2("t", "a.txt", DataStorage.FolderType.ALL, false, "");

        assertTrue(file.isFile());
        assertEquals(new File(phone, "Android/data/" + context.getPackageName() + "/files/Cache/a.txt"), file);
    }

    /**
     * Creates the parent folders and an empty file, and returns the file so it can be added to the
     * expected set.
     */
    private static File touch(File file) throws Exception {
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }
}
