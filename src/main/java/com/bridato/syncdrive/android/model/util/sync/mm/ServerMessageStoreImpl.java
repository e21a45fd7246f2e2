/*
 * Implements the empty ServerMessageStore interface with an injectable no-argument constructor and
 * no state.
 */
package com.bridato.syncdrive.android.model.util.sync.mm;

import javax.inject.Inject;

public class ServerMessageStoreImpl implements ServerMessageStore {

    @Inject
    public ServerMessageStoreImpl() {
    }
}
