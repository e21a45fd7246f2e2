package com.minonia.mct.sdk.transfer.cache;

import com.minonia.mct.sdk.interfaces.RemoteStorageManager;
import com.minonia.mct.sdk.transfer.File;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide table of the transfer files made for each storage manager and remote path, so a
 * path asked for again gets the same file.
 */
public final class TransferCache {

    private static TransferCache instance;

    private final Map<String, File> files = new HashMap<String, File>();

    public static synchronized TransferCache getInstance() {
        if (instance == null) {
            instance = new TransferCache();
        }
        return instance;
    }

    private TransferCache() {
    }

    public synchronized void clear() {
        files.clear();
    }

    /**
     * A new file for the path, replacing any kept before.
     */
    public synchronized File getTransferFile(RemoteStorageManager manager, String path) {
        File file = new File(path);
        files.put(manager.getAccountId() + ":" + path, file);
        return file;
    }

    /**
     * The file kept for the path, or a new one when none is.
     */
    public synchronized File getCachedFile(RemoteStorageManager manager, String path) {
        File file = files.get(manager.getAccountId() + ":" + path);
        return file != null ? file : getTransferFile(manager, path);
    }
}
