package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.mct.sdk.io.ILocalStorage;

import java.io.File;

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
        return new File(root, remotePath).getPath();
    }
}
