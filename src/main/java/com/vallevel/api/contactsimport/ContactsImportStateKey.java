package com.vallevel.api.contactsimport;

/**
 * Keys of an import event's properties.
 */
public enum ContactsImportStateKey {
    ITEMS_COUNT, ITEM_POSITION, ITEM_DISPLAY_NAME, ERROR_CODE, ITEMS_IMPORTED, ITEMS_PARTIALLY_IMPORTED, ITEMS_NOT_IMPORTED
}
