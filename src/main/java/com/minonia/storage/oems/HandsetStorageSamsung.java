/*
 * Samsung handsets: the vendor detection tries /storage/extSdCard, then /mnt/extSdCard, and takes
 * the first existing folder as the SD card, on top of the generic HandsetStorageOther detection.
 */
package com.minonia.storage.oems;

import android.content.Context;

import com.minonia.storage.HandsetStorageDetails;
import com.minonia.storage.factory.FileFactory;
import com.minonia.storage.util.Environment;
import com.minonia.util.Log;

public class HandsetStorageSamsung extends HandsetStorageVendor {
    public HandsetStorageSamsung(Log log, Context context, Environment environment, FileFactory fileFactory, HandsetStorageOther other) {
        super(log, context, environment, fileFactory, other, "samsung", HandsetStorageDetails.HANDSET_TYPE.SAMSUNG,
                "/storage/extSdCard", "/mnt/extSdCard");
    }
}
