/*
 * Immutable description of one contacts account as ContactsImport reports it; its constructor is
 * package-private, so only classes of this package create it.
 */
package com.vallevel.api.contactsimport;

/**
 * A contacts account of the device. The phone's own contacts have no name and type.
 */
public class Account {
    private final String displayName;
    private final String name;
    private final String type;
    private final boolean isDefault;
    private final boolean readWrite;

    /**
     * For a source account the display name is the label from the settings rather than the account
     * name.
     */
    Account(String displayName, String name, String type, boolean isDefault, boolean readWrite) {
        this.displayName = displayName;
        this.name = name;
        this.type = type;
        this.isDefault = isDefault;
        this.readWrite = readWrite;
    }

    public boolean isDefault() {
        return isDefault;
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

    /**
     * False only for accounts the settings mark as SIM.
     */
    public boolean getIsReadWrite() {
        return readWrite;
    }
}
