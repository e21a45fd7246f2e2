/*
 * Ignores every constructor argument, including the trust-all flag and the timeout, and returns a
 * new ConnectionClient on each call, so no two callers share one.
 */
package com.minonia.android.transport.http;

import com.minonia.android.transport.NetworkStatusProvider;
import com.minonia.util.Log;

public class ConnectionClientFactoryImpl implements ConnectionClientFactory {

    public ConnectionClientFactoryImpl(Log log, NetworkStatusProvider networkStatusProvider, HttpRequestHelper httpRequestHelper,
            boolean trustAllCertificates, int timeout) {
    }

    @Override
    public ConnectionClient createConnectionClient() {
        return new ConnectionClient();
    }
}
