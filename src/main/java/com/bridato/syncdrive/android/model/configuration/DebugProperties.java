/*
 * Reads optional debug overrides from a properties file on device storage. The constructor
 * resolves the file path and, only when the file exists, shows a short toast on the main thread
 * and loads the file. The typed getters then look keys up and fall back to the caller's default
 * when nothing was loaded or a key is missing or empty.
 */
package com.bridato.syncdrive.android.model.configuration;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.bridato.syncdrive.android.model.util.ToastFactory;
import com.minonia.storage.HandsetStorageDetectionReason;
import com.minonia.storage.Storage;
import com.minonia.storage.factory.FileFactory;
import com.minonia.storage.factory.FileInputStreamFactory;

import java.io.FileInputStream;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.commons.io.IOUtils;

@Singleton
public class DebugProperties {

    /**
     * Stays null when the debug file is absent or construction failed, which every getter treats
     * as having no overrides.
     */
    private Properties properties = null;

    private final FileFactory fileFactory;
    private final FileInputStreamFactory fileInputStreamFactory;
    private final Storage storage;

    @Inject
    public DebugProperties(Context context, FileFactory fileFactory,
            FileInputStreamFactory fileInputStreamFactory, @Named("applicationDebugFile") String debugFile, Storage storage,
            ToastFactory  factory)
    {
        this.fileFactory = fileFactory;
        this.fileInputStreamFactory = fileInputStreamFactory;
        this.storage = storage;
        // Exceptions while resolving or checking the file are printed and swallowed, leaving
        // properties null.
        try {
            String filePath = resolveFilePath(debugFile);
            if (this.fileFactory.create(filePath).exists()) {
                // The toast is posted to a Handler on the main looper because the constructor may
                // run on another thread.
                Handler handler = new Handler(context.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        factory.showToast("Debug mode", Toast.LENGTH_SHORT);
                    }
                });

                loadProperties(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers mounted external storage, then secondary storage, and otherwise returns the bare
     * file name; e.g. a mounted root /sdcard with debugFile debug.properties gives
     * /sdcard/debug.properties.
     */
    public final String resolveFilePath(String debugFile) {
        String path = null;
        if (Environment.MEDIA_MOUNTED.equals(storage.getExternalStorageState("DebugProperties", HandsetStorageDetectionReason.READ_ONLY_ACCESS))) {
            path = storage.getExternalStorageFile("DebugProperties", HandsetStorageDetectionReason.READ_ONLY_ACCESS).getAbsolutePath();
        }
        else if (storage.getSecondaryStorageFile("DebugProperties", HandsetStorageDetectionReason.READ_ONLY_ACCESS) != null) {
            path = storage.getSecondaryStorageFile("DebugProperties", HandsetStorageDetectionReason.READ_ONLY_ACCESS).getAbsolutePath();
        }

        return path != null ? path + "/" + debugFile : debugFile;
    }

    private boolean loadProperties(String propertiesPath) {
        // The object is created before loading, so a failed load leaves it empty or partly filled
        // and the getters fall back to defaults; the constructor ignores the boolean result.
        properties = new Properties();
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = fileInputStreamFactory.create(propertiesPath);
            properties.load(fileInputStream);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            IOUtils.closeQuietly(fileInputStream);
        }
    }

    public final String getString(String key, String defaultValue) {
        String newValue = properties != null ? properties.getProperty(key) : null;
        return !TextUtils.isEmpty(newValue) ? newValue : defaultValue;
    }

    /**
     * Multiplies the parsed value, e.g. "5" with multi 1000 gives 5000; a non-numeric value throws
     * NumberFormatException, and a large product wraps as int overflow.
     */
    public final int getScaledInt(String key, int defaultValue, int multi) {
        String newValue = properties != null ? properties.getProperty(key) : null;
        return !TextUtils.isEmpty(newValue) ? (Integer.parseInt(newValue) * multi) : defaultValue;
    }

    public final int getInt(String key, int defaultValue) {
        return getScaledInt(key, defaultValue, 1);
    }

    /**
     * Unlike getString, returns an empty value as is and never substitutes a default.
     */
    public final String getProperty(String key) {
        return properties != null ? properties.getProperty(key) : null;
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        String newValue = properties != null ? properties.getProperty(key) : null;
        // Boolean.parseBoolean yields true only for "true" in any case, so any other non-empty
        // text gives false rather than the default.
        return !TextUtils.isEmpty(newValue) ? Boolean.parseBoolean(newValue) : defaultValue;
    }
}
