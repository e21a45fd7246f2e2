/*
 * Takes a client message store, a message state store, and providers for the delete and import
 * page sizes at construction. The class declares no fields and no methods.
 */
package com.bridato.syncdrive.android.model.util.sync.mm;

import com.minonia.mct.sdk.content.extraction.messages.ClientMessageStore;
import com.minonia.mct.sdk.content.extraction.messages.MessageStateStore;

import javax.inject.Provider;

public class MessageTypeParameters {

    public MessageTypeParameters(ClientMessageStore store, MessageStateStore messageStateStore,
            Provider<Integer> deletePageSize, Provider<Integer> importPageSize) {
    }
}
