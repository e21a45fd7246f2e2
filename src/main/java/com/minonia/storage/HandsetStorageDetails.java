package com.minonia.storage;

import java.io.File;

import lombok.Data;

/**
 * The storages one detector found: the phone storage, the external (SD card) storage and the secondary
 * folder, the app's public files folder on the phone storage.
 */
@Data
public class HandsetStorageDetails {

    public enum HANDSET_TYPE {
        OTHER, HTC, SAMSUNG, MOTOROLA, SONY
    }

    private HANDSET_TYPE handsetType;
    private String phoneStorageState;
    private String externalStorageState;
    private File phoneStorageFile;
    private File externalStorageFile;
    private File secondaryStorageFile;

    /** True when an external storage (SD card) is there and mounted. */
    public boolean isStorageAvailable() {
        return externalStorageFile != null && android.os.Environment.MEDIA_MOUNTED.equals(externalStorageState);
    }
}
