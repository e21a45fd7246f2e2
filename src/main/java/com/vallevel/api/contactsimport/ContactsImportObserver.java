package com.vallevel.api.contactsimport;

import java.util.Map;

/**
 * Told of each step of an import.
 */
public interface ContactsImportObserver {
    void onImportState(ContactsImportState state, Map<ContactsImportStateKey, Object> property);
}
