package com.minonia.mct.sdk.transfer;

/** A file of the transfer, named by its path. */
public class File extends StorageObject {

    public File(String path) {
        super(path);
    }

    public final String getPath() {
        return getId();
    }

    public String getLocalPath() {
        return getId();
    }

    @Override
    public String getJsonType() {
        return "file";
    }
}
