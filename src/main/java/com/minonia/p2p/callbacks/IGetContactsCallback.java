/*
 * Callback for /getContacts, whose success delivers the parsed contacts as an array.
 */
package com.minonia.p2p.callbacks;

import com.minonia.p2p.containers.Contact;

/**
 * Result of /getContacts.
 */
public interface IGetContactsCallback extends IClientRequestCallback {
	void onContacts(Contact[] contacts);
}
