/*
 * Writes each request URI the server reports as a debug line under the service tag. Because it
 * goes through Logging, nothing is written before Logging.init.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.p2p.server.IServerObserver;

/**
 * Logs each request the server receives.
 */
class ServiceWrapper$3 implements IServerObserver {

    ServiceWrapper$3(ServiceWrapper aWrapper) {
        wrapper = aWrapper;
    }

    final ServiceWrapper wrapper;

    @Override
    public void onRequest(String uri) {
        Logging.debug("mobileContentTransfer_Service", "request " + uri);
    }
}
