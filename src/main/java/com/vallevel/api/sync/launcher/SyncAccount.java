/*
 * Serializable value object. The sync manager sends and receives lists of it, and history uses it
 * as a HashMap key for per-account item counts.
 */
package com.vallevel.api.sync.launcher;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A device contacts account that the sync sends to the server. Accounts are equal when their name and
 * type are.
 */
public class SyncAccount implements Serializable {
    /**
     * Only shown to users; it is not part of equals or hashCode.
     */
    private final String displayName;
    private final String name;
    private final String type;
    private final boolean isDefault;
    private final boolean readWrite;

    public SyncAccount(String displayName, String name, String type, boolean isDefault, boolean readWrite) {
        this.displayName = displayName;
        this.name = name;
        this.type = type;
        this.isDefault = isDefault;
        this.readWrite = readWrite;
    }

    public String getAccountDisplayName() {
        return displayName;
    }

    public String getAccountName() {
        return name;
    }

    public String getAccountType() {
        return type;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isReadWrite() {
        return readWrite;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two nulls as equal, so two accounts with null name and null type
        // are equal. isDefault, readWrite and the display name are ignored.
        return o instanceof SyncAccount && TextUtils.equals(name, ((SyncAccount) o).name)
                && TextUtils.equals(type, ((SyncAccount) o).type);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal accounts hash alike as HashMap keys.
        // For example, null name and null type give 0.
        return (name == null ? 0 : name.hashCode()) * 31 + (type == null ? 0 : type.hashCode());
    }
}
