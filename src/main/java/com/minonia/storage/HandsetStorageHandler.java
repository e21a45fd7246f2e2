/*
 * Picks one storage detection strategy for the handset and lets it fill a HandsetStorageDetails
 * object. The constructor builds one instance of each vendor class, handing the official instance
 * to the HTC class and the generic instance to the Samsung, Motorola and Sony classes.
 * fillStorageDetails then tries them in a fixed order and uses the first whose isSupported returns
 * true. Write-access requests on a handset whose secondary storage is read-only bypass the vendor
 * classes and go straight to the official detection.
 */
package com.minonia.storage;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.motorola.android.storage.MotoEnvironment;
import com.minonia.storage.factory.FileFactory;
import com.minonia.storage.oems.HandsetStorageHtc;
import com.minonia.storage.oems.HandsetStorageMotorola;
import com.minonia.storage.oems.HandsetStorageOfficial;
import com.minonia.storage.oems.HandsetStorageOther;
import com.minonia.storage.oems.HandsetStorageSamsung;
import com.minonia.storage.oems.HandsetStorageSony;
import com.minonia.storage.util.Environment;
import com.minonia.util.Log;

/**
 * HandsetStorageHandler provides interface for handset storage operations
 * 
 */
public class HandsetStorageHandler {

    /**
     * True only when the caller says secondary storage is external and the platform is API level
     * 19 or later, the level from which apps can no longer freely write to secondary external
     * storage.
     */
    private final boolean secondaryReadOnly;
    private final Log log;
    private final HandsetStorageOfficial officialStorage;
    private final HandsetStorageOther otherStorage;
    private final HandsetStorageHtc htcStorage;
    private final HandsetStorageSamsung samsungStorage;
    private final HandsetStorageMotorola motorolaStorage;
    private final HandsetStorageSony sonyStorage;

    public HandsetStorageHandler(Log log, Context context, boolean isSecondaryStorageExternal, FileFactory fileFactory,
            Environment environment) {
        this.log = log;
        this.officialStorage = new HandsetStorageOfficial(log, context, environment);
        this.otherStorage = new HandsetStorageOther(log, context, environment);
        this.htcStorage = new HandsetStorageHtc(log, context, environment, fileFactory, officialStorage);
        this.samsungStorage = new HandsetStorageSamsung(log, context, environment, fileFactory, otherStorage);
        this.motorolaStorage = new HandsetStorageMotorola(log, context, environment, createMotoEnvironment(), otherStorage);
        this.sonyStorage = new HandsetStorageSony(log, context, environment, fileFactory, otherStorage);

        secondaryReadOnly = isSecondaryStorageExternal && Build.VERSION.SDK_INT >= 19;
    }

    /**
     * Loading the class by name lets this run where the vendor library is absent; any Throwable,
     * including a missing class, yields null, and that null is what the Motorola strategy
     * receives.
     */
    private static MotoEnvironment createMotoEnvironment() {
        MotoEnvironment environment = null;
        try {
            environment = (MotoEnvironment) Class.forName("com.motorola.android.storage.MotoEnvironment").newInstance();
        } catch (Throwable e) {
            // ignore exception
        }
        return environment;
    }

    /**
     * Fill in all storage details.
     * 
     * @param callerModule
     *            name of the module which made the function call
     * @param detectionReason
     * @param details
     */
    public final void fillStorageDetails(String callerModule, final HandsetStorageDetectionReason detectionReason, final HandsetStorageDetails details) {
        log.debug("HandsetStorageHandler", "getHandsetStorageDetails(%s, %s), isSecondaryExternalStorageReadOnly==%b",
                callerModule, detectionReason, secondaryReadOnly);

        // Set before dispatch, so the details start as OTHER whichever strategy fills them.
        details.setHandsetType(HandsetStorageDetails.HANDSET_TYPE.OTHER);
        
        // for write access with a read-only secondary storage, use the official Android detection
        if ((detectionReason == HandsetStorageDetectionReason.READ_WRITE_ACCESS) && secondaryReadOnly) { 
            // Only a write-access request on such a handset comes here; a read-only request falls
            // through to the vendor chain even when secondaryReadOnly is true.
            officialStorage.fillDetails(details);
        } else if (htcStorage.isSupported()) {
            // Order matters when more than one strategy reports support: HTC wins over Samsung,
            // Samsung over Motorola, Motorola over Sony, and the generic strategy runs only when
            // none is supported.
            htcStorage.fillDetails(details);
        } else if (samsungStorage.isSupported()) {
            samsungStorage.fillDetails(details);
        } else if (motorolaStorage.isSupported()) {
            motorolaStorage.fillDetails(details);
        } else if (sonyStorage.isSupported()) {
            sonyStorage.fillDetails(details);
        } else {
            otherStorage.fillDetails(details);
        }

        log.debug("HandsetStorageHandler", "getHandsetStorageDetails returns: %s", details);
        return;
    }

    public final Uri getPhoneContentUri(Class<?> class1) {
        if (htcStorage.isSupported()) {
            return htcStorage.getUri(class1, "PHONE_CONTENT_URI");
        }
        if (!samsungStorage.isSupported() && !motorolaStorage.isSupported()) {
            sonyStorage.isSupported();
        }

        // Only the HTC strategy supplies a phone content URI, built from the given class and the
        // name PHONE_CONTENT_URI; every other handset gets null.
        return null;
    }
}
