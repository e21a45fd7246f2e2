/*
 * Extends the official detection for handsets with no maker-specific support: it marks the type as
 * OTHER and, when no external storage was found, takes the SD card from the SECONDARY_STORAGE
 * environment variable.
 */
package com.minonia.storage.oems;

import android.content.Context;

import com.minonia.storage.HandsetStorageDetails;
import com.minonia.storage.util.Environment;
import com.minonia.util.Log;

import java.io.File;

/** Any other handset: the official detection, and the SD card an older system names in SECONDARY_STORAGE. */
public class HandsetStorageOther extends HandsetStorageOfficial {

    public HandsetStorageOther(Log log, Context context, Environment environment) {
        super(log, context, environment);
    }

    @Override
    public void fillDetails(HandsetStorageDetails details) {
        super.fillDetails(details);
        details.setHandsetType(HandsetStorageDetails.HANDSET_TYPE.OTHER);
        String secondary = System.getenv("SECONDARY_STORAGE");
        // Only fills in a gap: a volume already found by the official detection is kept, and an
        // unset or empty variable changes nothing.
        if (details.getExternalStorageFile() == null && secondary != null && secondary.length() > 0) {
            // The variable can list several colon-separated paths; only the first is used, so
            // "/storage/sdcard1:/storage/usbdisk" gives /storage/sdcard1.
            File sdcard = new File(secondary.split(":")[0]);
            details.setExternalStorageFile(sdcard);
            details.setExternalStorageState(environment.getStorageState(sdcard));
        }
    }
}
