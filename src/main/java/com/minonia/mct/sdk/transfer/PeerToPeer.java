package com.minonia.mct.sdk.transfer;

import com.minonia.mct.sdk.io.ILocalStorage;
import com.minonia.p2p.Client;

/**
 * The peer connection a storage manager works through: the client, where files land and the buffer size.
 */
public class PeerToPeer {
    private final Client client;
    private final ILocalStorage localStorage;
    private final int bufferSize;

    public PeerToPeer(Client client, ILocalStorage localStorage, int bufferSize) {
        this.client = client;
        this.localStorage = localStorage;
        this.bufferSize = bufferSize;
    }

    public final Client getClient() {
        return client;
    }

    public final ILocalStorage getLocalStorage() {
        return localStorage;
    }

    public final int getBufferSize() {
        return bufferSize;
    }
}
