/*
 * Built from a logger and a ContactsWrapper, keeping neither; it has no methods.
 */
package com.minonia.cloudshare.contacts;

import com.minonia.util.Log;

public class NativeContactsHelper {

    public NativeContactsHelper(Log log, ContactsWrapper contactsWrapper) {
    }
}
