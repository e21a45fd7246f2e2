package com.minonia.storage.util;

import com.minonia.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;

public final class IOUtils {

    private IOUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        org.apache.commons.io.IOUtils.closeQuietly(closeable);
    }

    /** Lists the files of a folder that the filter accepts, or null when the folder can't be listed. */
    public static File[] listFiles(Log log, String path, FileFilter filter) {
        try {
            return new File(path).listFiles(filter);
        } catch (OutOfMemoryError | SecurityException e) {
            log.w("IOUtils", "listFiles(%s) failed: %s", path, e);
            return null;
        }
    }
}
