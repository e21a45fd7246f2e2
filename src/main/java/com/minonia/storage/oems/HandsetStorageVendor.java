/*
 * Shared logic for makers whose SD card sits at fixed paths. A handset is supported when its
 * manufacturer matches, ignoring case, and one listed path is an existing folder. fillDetails runs
 * the base detection first, then sets the handset type and, if a folder is found, overrides the
 * external storage and reads its state.
 */
package com.minonia.storage.oems;

import android.content.Context;
import android.os.Build;

import com.minonia.storage.HandsetStorageDetails;
import com.minonia.storage.factory.FileFactory;
import com.minonia.storage.util.Environment;
import com.minonia.util.Log;

import java.io.File;

/** A maker's handset whose SD card is mounted at a fixed folder; the rest comes from the base detection. */
abstract class HandsetStorageVendor {
    protected final Log log;
    protected final Context context;
    protected final Environment environment;
    private final FileFactory fileFactory;
    /**
     * The detection run first; the vendor values written after it take precedence.
     */
    private final HandsetStorageOfficial base;
    private final String manufacturer;
    private final HandsetStorageDetails.HANDSET_TYPE type;
    /**
     * Tried in the given order; it may be empty, in which case no SD card is ever found.
     */
    private final String[] sdcardPaths;

    HandsetStorageVendor(Log log, Context context, Environment environment, FileFactory fileFactory, HandsetStorageOfficial base,
            String manufacturer, HandsetStorageDetails.HANDSET_TYPE type, String... sdcardPaths) {
        this.log = log;
        this.context = context;
        this.environment = environment;
        this.fileFactory = fileFactory;
        this.base = base;
        this.manufacturer = manufacturer;
        this.type = type;
        this.sdcardPaths = sdcardPaths;
    }

    /**
     * Returns the first path that is an existing directory, or null when none is, including when
     * the list is empty.
     */
    private File findSdcard() {
        for (String path : sdcardPaths) {
            File file = fileFactory.create(path);
            if (file.isDirectory()) {
                return file;
            }
        }
        return null;
    }

    public boolean isSupported() {
        // The comparison ignores case, so a Build.MANUFACTURER of "SAMSUNG" matches "samsung".
        return manufacturer.equalsIgnoreCase(Build.MANUFACTURER) && findSdcard() != null;
    }

    public void fillDetails(HandsetStorageDetails details) {
        base.fillDetails(details);
        details.setHandsetType(type);
        // Looked up again rather than reused from isSupported, so a card mounted or removed in
        // between is seen as it is now.
        File sdcard = findSdcard();
        if (sdcard != null) {
            details.setExternalStorageFile(sdcard);
            // The state comes from android.os.Environment.getExternalStorageState(File), for
            // example "mounted" for a usable card.
            details.setExternalStorageState(environment.getStorageState(sdcard));
        }
    }
}
