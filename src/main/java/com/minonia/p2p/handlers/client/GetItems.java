/*
 * Lists items, optionally within one folder, from the peer and reports the collection, progress or
 * an error to an IItemCollectionCallback. buildUrl assembles the query from refresh, limit and
 * folder, and doRequest opens it and branches on the status. OK or SERVICE_READY parse the body
 * into an ItemCollection, filtered first through the peer's compatibility object when one exists.
 * MULTI_STATUS reports progress 0, NO_CONTENT or PARTIAL_CONTENT report the progress-percentage
 * header, and any other code raises a P2PHttpException. Each caught exception goes to onError, and
 * the connection is released afterwards.
 */
package com.minonia.p2p.handlers.client;

import com.minonia.p2p.callbacks.IItemCollectionCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.common.IPeer;
import com.minonia.p2p.common.P2PAuthException;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.common.P2PHttpException;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.helpers.JSONHelper;
import com.minonia.p2p.server.HttpStatus;
import com.minonia.p2p.utilities.MinoniaIOUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class GetItems
 * Client API for "getItems" event.
 */
public class GetItems extends CallbackRequestHandler {

    /**
     * getItems constructor
     * @param logger
     * @param config
     * @param peer
     * @param sdkVersion
     * @param encryption
     * @param timeout
     * @param folder
     * @param limit
     * @param refresh
     * @param callback
     */

    public GetItems(ILogging logger,
                    IConfiguration config,
                    IPeer peer,
                    String sdkVersion, Encryption encryption,
                    int timeout,
                    String folder,
                    int limit,
                    boolean refresh,
                    IItemCollectionCallback callback) {

        // The query inputs are stored once here, so every run of doRequest sends the same query.
        super(logger, config, peer, sdkVersion, encryption, timeout);

        this.folder = folder;
        this.limit = limit;
        this.refresh = refresh;

        this.callback = callback;

    }


    /**
     * refresh and limit are always present, and folder is appended only when non-empty,
     * URL-encoded as UTF-8. Example: refresh true, limit 50 and folder "My Docs" give
     * /getitems?refresh=true&limit=50&folder=My+Docs, while a null or empty folder gives
     * /getitems?refresh=true&limit=50.
     */
    private String buildUrl() {
        String urlString;
        StringBuilder sb = new StringBuilder("/getitems");
        sb.append("?");
        sb.append("refresh").append("=").append((refresh ? "true" : "false"));
        sb.append("&");
        sb.append("limit").append("=").append(limit);
        if ((folder != null) && (folder.length() > 0)) {
            try {
                String f = URLEncoder.encode(folder, "UTF-8");
                sb.append("&");
                sb.append("folder").append("=").append(f);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        urlString = sb.toString();
        return urlString;
    }

    @Override
    protected final void doRequest() {
        String request;
        String header;
        HttpURLConnection connection = null;

        ItemCollection collection = null;

        try {
            request = buildUrl();

            connection = openConnection2(request);

            int responseCode = checkResponse(connection);

            this.logger.info("GetItems.processResponse, response is " + String.valueOf(responseCode));

            if ((responseCode == HttpStatus.OK.getRequestStatus()) ||
                    (responseCode == HttpStatus.SERVICE_READY.getRequestStatus())) {

                this.logger.info("GetItems.processResponse, creating JSON Object");

                // A malformed body surfaces here as a JSONException, which reaches onError wrapped
                // in a P2PException.
                final JSONObject jsonObject = new JSONObject (MinoniaIOUtils.readString(openInputStream(connection)));

                JSONHelper helper = new JSONHelper();

                // When a compatibility object is present, filterSyncClasses reshapes the JSON
                // before conversion; otherwise the raw body is converted.
                if (compatibilityCallback.getCompatibility() != null) {
                    collection = JSONHelper.itemCollectionFromJson(compatibilityCallback.getCompatibility().filterSyncClasses(jsonObject));
                } else  {
                    collection = JSONHelper.itemCollectionFromJson(jsonObject);
                }

                this.logger.info("GetItems.processResponse, JSON Object created");

                this.logger.info("GetItems.processResponse, success");
                this.callback.onItemCollection(collection);

            } else if (responseCode == HttpStatus.MULTI_STATUS.getRequestStatus()) {
                this.logger.info("GetItems.processResponse, notReady");
                // MULTI_STATUS is treated as not ready and reported as 0 percent with no Progress
                // object.
                this.callback.onProgress(0, null);

            } else if ((responseCode == HttpStatus.NO_CONTENT.getRequestStatus()) ||
                    (responseCode == HttpStatus.PARTIAL_CONTENT.getRequestStatus())) {
                this.logger.info("GetItems.processResponse, partial/no content");
                header = connection.getHeaderField("progress-percentage");
                // Defaults to 0 and keeps that value when the header is missing or not an integer;
                // for example "37" reports 37, while "37%" reports 0 because the
                // NumberFormatException is swallowed.
                int percentage = 0;
                if (header != null) {
                    this.logger.info("GetItems.processResponse, percentage is " + header);
                    try {
                        percentage = Integer.valueOf(header);
                    }  catch (Exception e) {
                    }
                }

                com.minonia.p2p.containers.Progress newCollection = null;
                // From this branch the Progress argument is always null.
                this.callback.onProgress(percentage, newCollection);

            } else {
                this.logger.error("GetItems.processResponse, throwing exception");
                // Any status outside the five handled codes ends here and is delivered through the
                // P2PHttpException catch.
                throw new P2PHttpException(responseCode,
                        connection.getResponseMessage());
            }

        } catch (IOException e) {
            this.callback.onError(new P2PException(e));
        } catch (JSONException e) {
            this.callback.onError(new P2PException(e));
        } catch (P2PAuthException pauae) {
            this.callback.onError(pauae);
        } catch (P2PHttpException phe) {
            this.callback.onError(phe);
        } catch (P2PException pxe) {
            this.callback.onError(pxe);
        }

        // Runs after success, progress and every caught failure; connection is null if
        // openConnection2 threw.
        disconnectQuietly(connection);

    }


    private final String folder;
    private final int limit;
    private final boolean refresh;

    private final IItemCollectionCallback callback;

}
