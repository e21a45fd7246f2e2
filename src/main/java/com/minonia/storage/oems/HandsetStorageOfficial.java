/*
 * Fills HandsetStorageDetails from the public Android API and is the base the other detectors
 * build on. The phone slot gets the primary shared storage and its state, the secondary slot the
 * app's own files folder on it, and the external slot the first removable, non-primary volume with
 * a directory.
 */
package com.minonia.storage.oems;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.minonia.storage.HandsetStorageDetails;
import com.minonia.storage.util.Environment;
import com.minonia.util.Log;

import java.io.File;

/**
 * Storage detection through the official Android API: the phone storage is the primary shared storage,
 * the external storage the first removable volume the StorageManager lists.
 */
public class HandsetStorageOfficial {
    protected final Log log;
    protected final Context context;
    protected final Environment environment;

    public HandsetStorageOfficial(Log log, Context context, Environment environment) {
        this.log = log;
        this.context = context;
        this.environment = environment;
    }

    public boolean isSupported() {
        // Always true, so this detection can serve for any handset.
        return true;
    }

    public void fillDetails(HandsetStorageDetails details) {
        File phone = environment.getExternalStorageDirectory();
        details.setPhoneStorageFile(phone);
        details.setPhoneStorageState(environment.getExternalStorageState());
        if (phone != null) {
            // For an app whose package is com.example.app and a phone path /storage/emulated/0,
            // this gives /storage/emulated/0/Android/data/com.example.app/files.
            details.setSecondaryStorageFile(new File(phone, "Android/data/" + context.getPackageName() + "/files"));
        }
        // StorageVolume.getDirectory exists only from API level 30, so on older systems the
        // external fields stay unset here.
        if (Build.VERSION.SDK_INT >= 30) {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            for (StorageVolume volume : storageManager.getStorageVolumes()) {
                // getDirectory is null for a volume with no accessible path, which is skipped;
                // break keeps the first match.
                if (volume.isRemovable() && !volume.isPrimary() && volume.getDirectory() != null) {
                    details.setExternalStorageFile(volume.getDirectory());
                    details.setExternalStorageState(volume.getState());
                    break;
                }
            }
        }
    }
}
