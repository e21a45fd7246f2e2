package com.minonia.mct.sdk.transfer;

import java.util.ArrayList;
import java.util.List;

/**
 * A remote folder and the files and subfolders listed in it.
 */
public class Folder extends StorageObject {

    private final List<StorageObject> children = new ArrayList<StorageObject>();

    public Folder(String id) {
        super(id);
    }

    public final void add(StorageObject child) {
        children.add(child);
    }

    @Override
    public String getJsonType() {
        return "FOLDER";
    }
}
