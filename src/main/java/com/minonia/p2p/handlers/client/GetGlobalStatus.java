/*
 * Sends a /getglobalstatus request to the peer and reads back the status code through
 * checkResponse. IO and P2P exceptions go to the callback's onError, authentication failures go to
 * onAuthError, and the connection is released afterwards.
 */
package com.minonia.p2p.handlers.client;

import com.minonia.p2p.callbacks.IGetGlobalStatusCallback;
import com.minonia.p2p.common.P2PAuthException;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.server.HttpStatus;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Class handles sending the getglobalstatus request
 * to the target/server
 *
 */
public class GetGlobalStatus extends CallbackRequestHandler {

    IGetGlobalStatusCallback callback;

    @Override
    protected final void doRequest() {
        String request;
        HttpURLConnection connection = null;

        try {
            logger.info("CLIENT/getGlobalStatus requested: timeout=" + timeout);

            request = "/getglobalstatus";

            connection = openConnection2(request);

            // The check below compares only against SERVICE_READY.
            int responseCode = this.checkResponse(connection);

            if (responseCode != HttpStatus.SERVICE_READY.getRequestStatus()) {
                // a not-ready status is not reported
            }

        } catch (IOException unex) {
            this.callback.onError(new P2PException(unex));
        } catch (P2PAuthException pauae) {
            // Because it is listed before the P2PException catch, an authentication failure
            // reaches onAuthError rather than onError.
            this.callback.onAuthError();
        } catch (P2PException e) {
            this.callback.onError(e);
        }

        // connection is still null here if openConnection2 threw.
        disconnectQuietly(connection);
    }

    /**
     * Passes null for every collaborator and a timeout of 0 to the base class.
     */
    protected GetGlobalStatus() {
        super(null, null, null, null, null, 0);
    }

}
