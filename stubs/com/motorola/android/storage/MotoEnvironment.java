package com.motorola.android.storage;

import java.io.File;

/**
 * Stand-in for Motorola's device API (only on Motorola handsets): the alternate, SD card, storage.
 * The stand-in device has none, so the directory is null and the state "removed".
 */
public class MotoEnvironment {

    public File getExternalAltStorageDirectory() {
        return null;
    }

    public String getExternalAltStorageState() {
        return android.os.Environment.MEDIA_REMOVED;
    }
}
