/*
 * Requests device information from /getdeviceinfo, requires the OK status and parses the decrypted
 * JSON body into a DeviceInfo. Failures are sorted by exception type: authentication failures go
 * to onAuthError, and IO, JSON and HTTP failures go to onError, with IO and JSON errors wrapped in
 * P2PException.
 */
package com.minonia.p2p.handlers.client;

import com.minonia.p2p.callbacks.IGetDeviceInfoCallback;
import com.minonia.p2p.common.P2PAuthException;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.common.P2PHttpException;
import com.minonia.p2p.events.DeviceInfo;
import com.minonia.p2p.server.HttpStatus;
import com.minonia.p2p.utilities.MinoniaIOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class handles sending the getdeviceinfo request
 * to the target/server
 *
 */
public class GetDeviceInfo extends CallbackRequestHandler {

    private IGetDeviceInfoCallback callback;

    /**
     * Requests /getdeviceinfo. Unlike GetDataCollection, the body is always read through
     * decryptStream, whatever the peer's compatibility or the encryption setting.
     */
    @Override
    protected final void doRequest() {
        this.logger.debug("getDeviceInfo called");

        String request;
        HttpURLConnection connection = null;

        try {
            request = "/getdeviceinfo";

            connection = openConnection2(request);

            int responseCode = checkResponse(connection);

            // Any status but OK is raised as a P2PHttpException so that it reaches onError through
            // the catch below.
            if (responseCode != HttpStatus.OK.getRequestStatus()) {
                throw new P2PHttpException(responseCode,
                        connection.getResponseMessage());
            }

            final InputStream encryptedInputStream = this.decryptStream(connection.getInputStream());

            // The entire decrypted body is read into one string before parsing, so a truncated
            // body fails as a JSONException.
            JSONObject jsonObject = new JSONObject(MinoniaIOUtils.readString(encryptedInputStream));

            DeviceInfo deviceInfo = new DeviceInfo(jsonObject);

        } catch (IOException unex) {
                this.callback.onError(new P2PException(unex));

        } catch (P2PAuthException pauae) {
                // An authentication failure is reported with no exception object, unlike the other
                // branches.
                this.callback.onAuthError();

        } catch (JSONException je) {
                this.callback.onError(new P2PException(je));

        } catch (P2PHttpException pex) {
                this.callback.onError(pex);
        }

        // Runs after both success and every caught failure; connection is null here if
        // openConnection2 threw.
        disconnectQuietly(connection);

    }

    /**
     * The no-argument constructor hands null for every collaborator and a timeout of 0 to the base
     * class.
     */
    protected GetDeviceInfo() {
        super(null, null, null, null, null, 0);
    }

}
