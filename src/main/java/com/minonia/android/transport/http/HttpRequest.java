/*
 * Accepts a full request setup (client, network status, configuration, authentication, gzip, port,
 * timeout and retry settings), but its constructor keeps none of it and the class has no methods.
 */
package com.minonia.android.transport.http;

import com.minonia.android.auth.AuthenticationHelper;
import com.minonia.android.transport.NetworkStatusProvider;
import com.minonia.util.Log;

public class HttpRequest {

    public HttpRequest(Log log, ConnectionClient connectionClient, NetworkStatusProvider networkStatusProvider,
            ClientConfiguration clientConfiguration, AuthenticationHelper authenticationHelper, boolean isMctStandAlone,
            boolean disableGzip, int sslPort, int timeout, int retryDelay, int maxRetries, String transformationHeader) {
    }
}
