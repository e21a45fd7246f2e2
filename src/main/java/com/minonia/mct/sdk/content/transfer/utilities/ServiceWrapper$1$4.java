/*
 * Fixed host and port pair exposed as an IPeer. Both values are set once in the constructor and
 * returned unchanged, so the peer never changes afterwards.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.p2p.common.IPeer;

/**
 * The server the client talks to, as given to registerItem.
 */
class ServiceWrapper$1$4 implements IPeer {

    ServiceWrapper$1$4(ServiceWrapper$1 stub, String aHost, int aPort) {
        outer = stub;
        host = aHost;
        port = aPort;
    }

    final ServiceWrapper$1 outer;
    final String host;
    final int port;

    @Override
    public String getAddress() {
        return host;
    }

    @Override
    public int getPort() {
        return port;
    }
}
