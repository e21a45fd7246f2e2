package com.minonia.storage.oems;

import android.content.Context;

import com.minonia.storage.HandsetStorageDetails;
import com.minonia.storage.factory.FileFactory;
import com.minonia.storage.util.Environment;
import com.minonia.util.Log;

public class HandsetStorageSony extends HandsetStorageVendor {
    /**
     * Path order matters: the first existing folder wins, so /mnt/ext_card is preferred when both
     * exist, on top of the generic detection.
     */
    public HandsetStorageSony(Log log, Context context, Environment environment, FileFactory fileFactory, HandsetStorageOther other) {
        super(log, context, environment, fileFactory, other, "sony", HandsetStorageDetails.HANDSET_TYPE.SONY,
                "/mnt/ext_card", "/storage/ext_card");
    }
}
