package com.vallevel.api.contactsimport;

/**
 * The import step an event reports.
 */
public enum ContactsImportState {
    START_IMPORT, SENDING_ITEMS, END_IMPORT
}
