/*
 * Takes a logger it does not keep, and the class has no methods.
 */
package com.minonia.cloudshare.contacts;

import com.minonia.util.Log;

public class ContactsWrapper {

    public ContactsWrapper(Log log) {
    }
}
