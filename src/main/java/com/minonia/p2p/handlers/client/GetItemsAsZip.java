/*
 * Requests several items as a single zipped download from /getItemsZipped, naming them in a
 * comma-separated id list. The optional status is sent as a request header, only OK is accepted,
 * and the decrypted body is wrapped in an ItemContainerStream. Authentication failures go to
 * onAuthError, IO, HTTP and JSON failures go to onError, and the connection is released
 * afterwards.
 */
package com.minonia.p2p.handlers.client;

import com.minonia.p2p.callbacks.IGetItemsAsZipCallback;
import com.minonia.p2p.common.P2PAuthException;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.common.P2PHttpException;
import com.minonia.p2p.common.P2PJsonException;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.Status;
import com.minonia.p2p.io.ItemContainerStream;
import com.minonia.p2p.server.HttpStatus;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONException;

/**
 * Class GetItemsAsZip
 * Class handles sending the GetItemsAsZip request to the target/server
 */
public class GetItemsAsZip extends GetItemContent {

    /**
     * Passes null collaborators, a timeout of 0 and a null item to GetItemContent; this handler
     * works from items rather than the inherited item.
     */
    protected GetItemsAsZip() {
        super(null, null, null, null, null, 0, null);
    }

    /**
     * Each id gets a leading comma and the first character is then dropped. For example, ids 4, 7
     * and 9 give "4,7,9", and an empty list gives "".
     */
    private String buildIdList() {
        StringBuilder sb = new StringBuilder();
        for (Item listItem : items) {
            sb.append("," + listItem.getId());
        }
        return (sb.length() > 0) ? sb.substring(1) : "";
    }


    @Override
    protected final void doRequest() {
        this.logger.debug("GetItemsAsZip.run()");

        String request;

        HttpURLConnection connection = null;

        try {
            request = "/getItemsZipped" + "?" + "ids" + "=" + buildIdList();

            connection = openConnection2(request);

            // The status header is sent only when status is non-null, and like any request
            // property it must be set before checkResponse connects.
            if (status != null) {
                connection.setRequestProperty(
                        "status",
                        status.toString());
            }

            int responseCode = checkResponse(connection);
            // Any status but OK is raised so that it reaches onError as a P2PHttpException.
            if (responseCode != HttpStatus.OK.getRequestStatus()) {
                throw new P2PHttpException(responseCode,
                        connection.getResponseMessage());
            }

            ItemContainerStream containerStream =
                    new ItemContainerStream(this.decryptStream(connection.getInputStream()));

            // TODO add callback
        } catch (IOException unex) {
            this.callback.onError(new P2PException(unex));

        } catch (P2PAuthException pauae) {
            this.callback.onAuthError();

        } catch (P2PHttpException pex) {
            this.callback.onError(pex);

        } catch (JSONException e) {
            // Only the message of the JSONException is carried over into the new P2PJsonException.
            this.callback.onError(new P2PJsonException(e.getMessage()));

        }

        // Runs after both success and each caught failure; connection may be null.
        disconnectQuietly(connection);
    }

    private List<Item> items;
    private Status status;
    private IGetItemsAsZipCallback callback;
}
