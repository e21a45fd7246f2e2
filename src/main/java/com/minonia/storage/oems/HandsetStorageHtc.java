/*
 * Detects storage on HTC handsets, which it accepts only when the manufacturer is "htc" and
 * android.os.Environment has getPhoneStorageDirectory, both found by reflection. fillDetails runs
 * the shared vendor detection, then moves the primary shared storage into the external slot and
 * fills the phone slot from HTC's own methods. getUri reads a static Uri field of any class by
 * reflection.
 */
package com.minonia.storage.oems;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.minonia.storage.HandsetStorageDetails;
import com.minonia.storage.factory.FileFactory;
import com.minonia.storage.util.Environment;
import com.minonia.util.Log;

import java.io.File;
import java.lang.reflect.Method;

/** HTC handsets: android.os.Environment there has getPhoneStorageDirectory/State for the built-in storage. */
public class HandsetStorageHtc extends HandsetStorageVendor {

    public HandsetStorageHtc(Log log, Context context, Environment environment, FileFactory fileFactory, HandsetStorageOfficial official) {
        // No SD-card paths are passed, so the inherited fillDetails finds no fixed folder and
        // keeps the base detection's external storage.
        super(log, context, environment, fileFactory, official, "htc", HandsetStorageDetails.HANDSET_TYPE.HTC);
    }

    /**
     * Looks up a public no-argument method by name; isSupported takes a null result to mean the
     * handset lacks HTC's extension.
     */
    private static Method phoneStorageMethod(String name) {
        try {
            return android.os.Environment.class.getMethod(name);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    @Override
    public boolean isSupported() {
        return "htc".equalsIgnoreCase(Build.MANUFACTURER) && phoneStorageMethod("getPhoneStorageDirectory") != null;
    }

    @Override
    public void fillDetails(HandsetStorageDetails details) {
        super.fillDetails(details);
        try {
            // On a handset without the method, phoneStorageMethod gives null and invoke throws
            // NullPointerException, which the catch below logs.
            File phone = (File) phoneStorageMethod("getPhoneStorageDirectory").invoke(null);
            // The base detection's phone storage is copied to the external fields first, because
            // the next two lines overwrite the phone fields.
            details.setExternalStorageFile(details.getPhoneStorageFile());
            details.setExternalStorageState(details.getPhoneStorageState());
            details.setPhoneStorageFile(phone);
            details.setPhoneStorageState((String) phoneStorageMethod("getPhoneStorageState").invoke(null));
        } catch (Exception e) {
            // A failure part-way keeps the assignments already made, for example the external
            // fields copied while the phone fields still hold the base values.
            log.w("HandsetStorageHtc", "fillDetails: %s", e);
        }
    }

    /** Reads a static Uri field such as PHONE_CONTENT_URI of the given class; null when there is none. */
    public Uri getUri(Class<?> clazz, String fieldName) {
        try {
            // getField finds only public fields and get(null) needs a static one; a missing field,
            // an instance field or a non-Uri value all end in null.
            return (Uri) clazz.getField(fieldName).get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
