/*
 * Handles a contacts reply by wrapping the received array in a P2PContacts object and storing it
 * in the wrapper's contacts field; an error or a timeout changes nothing.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.mct.sdk.content.transfer.device.P2PContacts;
import com.minonia.p2p.callbacks.IGetContactsCallback;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.containers.Contact;

class ServiceWrapper$1$11 implements IGetContactsCallback{
    ServiceWrapper$1 outer;

    @Override
    public void onContacts(Contact[] anArray) {
        outer.wrapper.contacts = new P2PContacts(anArray);
    }

    @Override
    public void onError(P2PException anE) { }

    @Override
    public void onTimeout() { }
}
