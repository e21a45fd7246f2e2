/*
 * Maps each of the engine's ILogging levels to the matching static Logging call under the
 * P2PEngine tag. The error call passes no exception, so only the message is logged.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.p2p.common.ILogging;

/**
 * Engine log lines go to Logging under one tag.
 */
class ServiceWrapper$4 implements ILogging {

    ServiceWrapper$4(ServiceWrapper aWrapper) {
        wrapper = aWrapper;
    }

    final ServiceWrapper wrapper;

    @Override
    public void debug(String message) {
        Logging.debug("P2PEngine", message);
    }

    @Override
    public void info(String message) {
        Logging.info("P2PEngine", message);
    }

    @Override
    public void error(String message) {
        Logging.error("P2PEngine", message, null);
    }
}
