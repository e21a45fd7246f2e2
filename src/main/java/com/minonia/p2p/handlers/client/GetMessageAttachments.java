/*
 * Fetches message attachments from /getmessageattachments and hands the decrypted body stream to
 * an IGetMessageAttachmentsCallback. NO_CONTENT produces no callback, OK delivers the stream
 * through onAttachments, and other codes are reported directly to onError with the code as the
 * message. IO failures are wrapped for onError, authentication failures go to onAuthError, and the
 * connection is released afterwards.
 */
package com.minonia.p2p.handlers.client;

import com.minonia.p2p.callbacks.IGetMessageAttachmentsCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.common.IPeer;
import com.minonia.p2p.common.P2PAuthException;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpStatus;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Class GetMessageAttachments
 * Client API for "GetMessageAttachments" event.
 */
public class GetMessageAttachments extends CallbackRequestHandler {

    /**
     * GetMessageAttachments constructor
     * @param logger
     * @param config
     * @param peer
     * @param sdkVersion
     * @param encryption
     * @param timeout
     * @param callback
     */

    public GetMessageAttachments(ILogging logger,
                                 IConfiguration config,
                                 IPeer peer,
                                 String sdkVersion,
                                 Encryption encryption,
                                 int timeout,
                                 IGetMessageAttachmentsCallback callback) {

        super(logger, config, peer, sdkVersion, encryption, timeout);

        this.callback = callback;
    }



    @Override
    protected final void doRequest() {
        String request;
        HttpURLConnection connection = null;

        try {
            request = new StringBuilder("/getmessageattachments").toString();

            connection = openConnection2(request);

            int responseCode = checkResponse(connection);

            // The nesting lets NO_CONTENT fall through silently, while every other code is checked
            // against OK.
            if (responseCode != HttpStatus.NO_CONTENT.getRequestStatus()) {
                if (responseCode != HttpStatus.OK.getRequestStatus()) {
                    // A bad status is reported here without throwing; the P2PException message is
                    // just the numeric code as text, and no response message is included.
                    this.callback.onError(new P2PException(String.valueOf(responseCode)));
                } else {
                    // disconnectQuietly below runs as soon as onAttachments returns.
                    callback.onAttachments(this.decryptStream(connection.getInputStream()));
                }
            }

        } catch (IOException e) {
            this.callback.onError(new P2PException(e));
        } catch (P2PAuthException pauae) {
            // Authentication failures carry no exception object to the callback.
            this.callback.onAuthError();
        }

        // connection stays null if openConnection2 threw.
        disconnectQuietly(connection);

    }

    private final IGetMessageAttachmentsCallback callback;

}
