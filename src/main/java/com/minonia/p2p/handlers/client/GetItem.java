package com.minonia.p2p.handlers.client;

import com.minonia.p2p.callbacks.IGetItemCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.common.IPeer;
import com.minonia.p2p.common.P2PAuthException;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.common.P2PHttpException;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.Status;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpStatus;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Class GetItem
 * Class handles sending the getitem request to the target/server
 */
public class GetItem extends GetItemContent {
    /**
     * GetItem constructor
     *
     * @param logger
     * @param config
     * @param peer
     * @param sdkVersion
     * @param status
     * @param timeout
     * @param item
     * @param callback
     * @param encryption
     */
    public GetItem(ILogging logger,
                   IConfiguration config,
                   IPeer peer,
                   String sdkVersion,
                   Status status, Encryption encryption,
                   int timeout, Item item, IGetItemCallback callback) {

        super(logger, config, peer, sdkVersion, encryption, timeout, item);

        this.status = status;

        this.callback = callback;
    }


    /**
     * Requests the content of this.item. On 200 the callback receives the body wrapped by
     * decryptStream, and any other status goes to onError.
     */
    @Override
    protected final void doRequest() {
        String request;

        HttpURLConnection connection = null;

        try {
            // The id is appended as getId() renders it, without URL encoding.
            request = "/getItemContent" + "?" + "id" + "=" + this.item.getId();

            connection = openConnection2(request);

            // The status header is sent only when a Status was given. It must be set before
            // checkResponse, because HttpURLConnection rejects new request headers once connected.
            if (status != null) {
                connection.setRequestProperty(
                        "status",
                        status.toString());
            }


            int responseCode = checkResponse(connection);
            if (responseCode != HttpStatus.OK.getRequestStatus()) {
                throw new P2PHttpException(responseCode,
                        connection.getResponseMessage());
            }

            // disconnectQuietly runs as soon as onContent returns, so the callback has to finish
            // reading the stream before it returns.
            callback.onStream(this.decryptStream(connection.getInputStream()));
        } catch (IOException unex) {
            this.callback.onError(new P2PException(unex));
        } catch (P2PAuthException pauae) {
            this.callback.onAuthFailed();
        } catch (P2PHttpException pex) {
            this.callback.onError(pex);
        }

        disconnectQuietly(connection);
    }


    private final Status status;
    private final IGetItemCallback callback;

}
