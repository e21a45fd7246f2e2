/*
 * Requests the thumbnail of the inherited item from /getItemThumb, using that item's id as the
 * query parameter. NO_CONTENT skips reading entirely. OK opens the body through decryptStream and
 * reads its content type, and any other code becomes a P2PHttpException. Exceptions go to the
 * callback, and the connection is released afterwards.
 */
package com.minonia.p2p.handlers.client;

import com.minonia.p2p.callbacks.IGetItemThumbCallback;
import com.minonia.p2p.common.P2PAuthException;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.common.P2PHttpException;
import com.minonia.p2p.server.HttpStatus;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Class GetItemThumb
 * handles sending the getitemthumb request to the target/server.
 *
 */
public class GetItemThumb extends GetItemContent {

    IGetItemThumbCallback callback;

    @Override
    protected final void doRequest() {
        String request;
        HttpURLConnection connection = null;

        try {
            request = "/getItemThumb" +
                                  "?" +
                                  "id" +
                                  "=" +
                                  this.item.getId();

            connection = openConnection2(request);

            int responseCode = checkResponse(connection);

            // Because the checks are nested, NO_CONTENT bypasses both the error and the read, and
            // any code other than NO_CONTENT or OK throws.
            if (responseCode != HttpStatus.NO_CONTENT.getRequestStatus()) {
                if (responseCode != HttpStatus.OK.getRequestStatus()) {
                    throw new P2PHttpException(responseCode,
                            connection.getResponseMessage());
                }

                InputStream inputStream = this.decryptStream(connection.getInputStream());
                String contentType = connection.getContentType();
                // TODO add callback
            }
        } catch (IOException unex) {
            this.callback.onError(new P2PException(unex));
        } catch (P2PAuthException pauae) {
            // Authentication failures go to onAuthError with no exception object.
            this.callback.onAuthError();

        } catch (P2PHttpException pex) {
            this.callback.onError(pex);
        }

        disconnectQuietly(connection);
    }

    /**
     * Passes null collaborators, a timeout of 0 and a null item to GetItemContent.
     */
    protected GetItemThumb() {
        super(null, null, null, null, null, 0, null);
    }

}
