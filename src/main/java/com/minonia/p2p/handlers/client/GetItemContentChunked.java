/*
 * Fetches one byte range of an item's content from the peer. doRequest sends
 * /getItemContentChunked with the item id and a content-range request header built from start and
 * end. On PARTIAL_CONTENT or OK it reads the content-range header the peer returned and passes the
 * decrypted body, with that range's bounds, to onContent. NO_CONTENT ends without a callback,
 * while other codes and a missing or unreadable range header go to onError.
 */
package com.minonia.p2p.handlers.client;

import com.minonia.p2p.callbacks.IGetItemChunkedCallback;
import com.minonia.p2p.common.P2PAuthException;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.common.P2PHttpException;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.server.HttpStatus;
import com.minonia.p2p.utilities.RangeParser;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Class GetItemContentChunked
 * Class handles the Client API for the getItemContentChunked
 * The event is to retrieve content from the Target.
 */
public class GetItemContentChunked extends CallbackRequestHandler {

    @Override
    protected final void doRequest() {
        String request;

        HttpURLConnection connection = null;

        try {
            request = "/getItemContentChunked"
                               + "?"
                               + "id"
                               + "=" + this.item.getId();

            connection = openConnection2(request);

            // This must be set before checkResponse, since HttpURLConnection rejects request
            // properties once it has connected.
            connection.setRequestProperty (
                         "content-range",
                         RangeParser.toRangeHeader(start, end));

            int responseCode = checkResponse(connection);

            // NO_CONTENT means the requested range has nothing to deliver, so no callback is made.
            if (responseCode == HttpStatus.NO_CONTENT.getRequestStatus()) {
                // no content to deliver
            } else if (responseCode == HttpStatus.PARTIAL_CONTENT.getRequestStatus() ||
                              responseCode == HttpStatus.OK.getRequestStatus()) {
                String range = connection.getHeaderField("content-range");

                RangeParser.Range data = null;
                // data stays null when the header is missing or empty; the check below also
                // catches a null returned by parseRange.
                if (range != null && range.length() > 0) {
                  data = RangeParser.parseRange(range);
                }

                if (data == null) {
                  throw new P2PHttpException("Cannot retrievecontent-range");
                }

                // The bounds passed on come from the response header, not from the start and end
                // fields that were requested.
                this.callback.onContent (this.decryptStream(connection.getInputStream()),
                                           data.getStart(),
                                           data.getEnd());
            } else {
                throw new P2PHttpException(responseCode, connection.getResponseMessage());
            }

        } catch (IOException unex) {
            this.callback.onError(new P2PException(unex));
        } catch (P2PAuthException pauae) {
            this.callback.onAuthError();
        } catch (P2PHttpException pex) {
            this.callback.onError(pex);
        }

        // Runs after both success and each caught failure; connection may still be null.
        disconnectQuietly(connection);
    }

    protected GetItemContentChunked() {
        super(null, null, null, null, null, 0);
    }


    IGetItemChunkedCallback callback;
    /**
     * The source of the id placed in the query string.
     */
    Item item;
    /**
     * Together with end, the requested bounds handed to RangeParser.toRangeHeader.
     */
    long start;
    long end;


}
