/*
 * Maps a peer's relative path to a path under root, and rejects any path that, once resolved,
 * lands outside root.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.mct.sdk.io.ILocalStorage;

import java.io.File;
import java.io.IOException;

/**
 * Places received files under one root folder, keeping the peer's relative path.
 */
public class LocalStorage implements ILocalStorage {
    private final String root;

    public LocalStorage(String root) {
        this.root = root;
    }

    @Override
    public String getLocalPath(String remotePath) {
        File file = new File(root, remotePath);
        try {
            String base = new File(root).getCanonicalPath();
            String path = file.getCanonicalPath();
            // The separator in the prefix matters: with root /data/in, the path /data/inbox/f
            // shares the text /data/in but is rejected. A path like ../x resolves above root and
            // also fails.
            if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                throw new IllegalArgumentException("Path is outside the root folder: " + remotePath);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot resolve path: " + remotePath, e);
        }
        return file.getPath();
    }
}
