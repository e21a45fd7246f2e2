/*
 * Holds the contacts array a peer sent, kept as given without a copy.
 */
package com.minonia.mct.sdk.content.transfer.device;

import com.minonia.p2p.containers.Contact;

/**
 * The contacts a peer sent.
 */
public class P2PContacts {
    private final Contact[] contacts;

    public P2PContacts(Contact[] contacts) {
        this.contacts = contacts;
    }

}
