package com.vallevel.api.contactsimport;

/**
 * Result of an import.
 */
public enum ContactsImportRetCode {
    OK, ERROR
}
