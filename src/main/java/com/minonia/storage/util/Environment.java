package com.minonia.storage.util;

import java.io.File;

/** The calls the storage detectors make on {@link android.os.Environment}, behind an object that can be injected. */
public class Environment {

    public File getExternalStorageDirectory() {
        return android.os.Environment.getExternalStorageDirectory();
    }

    public String getExternalStorageState() {
        return android.os.Environment.getExternalStorageState();
    }

    public String getStorageState(File path) {
        return android.os.Environment.getExternalStorageState(path);
    }
}
