package com.vallevel.api.contactsimport;

/**
 * An import call that could not be made: 3 invalid parameter, 4 observer not registered.
 */
public class ContactsImportException extends Exception {
    public ContactsImportException(int code) {
        super("contacts import error " + code);
    }
}
