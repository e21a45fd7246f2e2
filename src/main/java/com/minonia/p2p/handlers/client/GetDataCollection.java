/*
 * Fetches a data collection from the peer and hands the parsed result to an
 * IGetDataCollectorCallback. doRequest opens /getdatacollection, accepts only the OK status, reads
 * the whole body as a string, builds a JSONObject and then a DataCollection from it, and passes
 * that to onDataCollection. The body is read either raw or through decryptStream, depending on the
 * peer's compatibility state and the configuration. Each caught failure ends in a single onError
 * call, and the connection is released after either outcome.
 */
package com.minonia.p2p.handlers.client;

import com.minonia.p2p.callbacks.IGetDataCollectorCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.common.IPeer;
import com.minonia.p2p.common.P2PAuthException;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.common.P2PHttpException;
import com.minonia.p2p.containers.datacollector.DataCollection;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpStatus;
import com.minonia.p2p.utilities.MinoniaIOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class GetDataCollection
 * Client API for "getDataCollection" event.
 */
public class GetDataCollection extends CallbackRequestHandler {

    /**
     * GetDataCollection constructor.
     *
     * @param logger
     * @param config
     * @param peer
     * @param sdkVersion
     * @param encryption
     * @param callback
     * @param timeout
     */
    public GetDataCollection(ILogging logger,
                             IConfiguration config,
                             IPeer peer,
                             String sdkVersion, Encryption encryption,
                             IGetDataCollectorCallback callback,
                             int timeout) {
        // The callback is stored after the base constructor runs, and doRequest reports both its
        // result and its errors only through it.
        super(logger, config, peer, sdkVersion, encryption, timeout);

        this.callback = callback;

    }

    @Override
    protected final void doRequest() {
        String request;
        HttpURLConnection connection = null;

        try {
            request = new StringBuilder("/getdatacollection")
                    .toString();

            // Only the bare path is passed, because this event takes no query parameters.
            connection = openConnection2(request);

            int responseCode = checkResponse(connection);

            // Any other status, such as NO_CONTENT or PARTIAL_CONTENT, becomes a P2PHttpException
            // carrying the code and the server's message, which the catch below forwards to
            // onError unchanged.
            if (responseCode != HttpStatus.OK.getRequestStatus()) {
                throw new P2PHttpException(responseCode,
                        connection.getResponseMessage());
            }

            InputStream inputStream;

            // The stream is wrapped only for an incompatible peer with encryption enabled.
            boolean needsCompatibility = (compatibilityCallback != null) &&
                    this.compatibilityCallback.getCompatibility().isOutdated();

            if (needsCompatibility && this.configuration.isEncryptionEnabled()) {
                inputStream = this.decryptStream(connection.getInputStream());
            } else {
                inputStream = connection.getInputStream();
            }

            JSONObject jsonObject = null;

            // A malformed body surfaces here as a JSONException, which the catch wraps in a
            // P2PException before calling onError.
            jsonObject = new JSONObject(MinoniaIOUtils.readString(inputStream));

            DataCollection item = new DataCollection(jsonObject);

            // This is reached only when the status check, the read and the parse have all
            // succeeded; on a caught failure only onError is called.
            callback.onDataCollection(item);

        } catch (IOException e) {
            this.callback.onError(new P2PException(e));

        } catch (JSONException e) {
            this.callback.onError(new P2PException(e));

        } catch (P2PAuthException e) {
            this.callback.onError(e);

        } catch (P2PHttpException e) {
            this.callback.onError(e);

        } catch (P2PException e) {
            this.callback.onError(e);
        }

        // Placed after the try so that it runs on success and after each caught failure;
        // connection is still null here if openConnection2 failed.
        disconnectQuietly(connection);

    }

    /**
     * Package-private and not final; set only by the constructor.
     */
    IGetDataCollectorCallback callback;


}
