/*
 * Requests /getContacts, reads the whole decrypted body as text, parses it as a JSON array and
 * converts it with JSONHelper into a Contact array for onContacts. Any status other than 200
 * becomes a P2PHttpException carrying the response message. Authentication, I/O and JSON failures
 * all reach onError; onAuthenticationFailed is not used.
 */
package com.minonia.p2p.handlers.client;

import com.minonia.p2p.callbacks.IGetContactsCallback;
import com.minonia.p2p.common.P2PAuthException;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.common.P2PHttpException;
import com.minonia.p2p.containers.Contact;
import com.minonia.p2p.helpers.JSONHelper;
import com.minonia.p2p.server.HttpStatus;
import com.minonia.p2p.utilities.MinoniaIOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;

public class GetContacts extends CallbackRequestHandler {

    private IGetContactsCallback contactsCallback;

    @Override
    protected final void doRequest() {
        this.logger.debug("getContacts called");
        HttpURLConnection conn = null;

        try {
            conn = openConnection2("/getContacts");
            int code = checkResponse(conn);

            if (HttpStatus.OK.getRequestStatus() == code) {
                InputStream is = this.decryptStream(conn.getInputStream());
                // The body is read in full before the callback runs, so disconnecting afterwards
                // does not affect the contacts already passed on.
                String json = MinoniaIOUtils.readString(is);
                JSONArray contactsJson = new JSONArray(json);
                Contact[] contacts =  (new JSONHelper()).contactsFromJson(contactsJson);
                contactsCallback.onContacts(contacts);
            } else {
                throw new P2PHttpException(code, conn.getResponseMessage());
            }
        } catch (IOException e) {
            contactsCallback.onError(new P2PException(e));
        } catch (P2PAuthException e) {
            // A 401 raised by checkResponse arrives here and is passed on unchanged.
            contactsCallback.onError(e);
        } catch (JSONException e) {
            // Malformed JSON from either the array parse or JSONHelper is wrapped so that the
            // callback only receives a P2PException.
            contactsCallback.onError(new P2PException(e));
        } catch (P2PHttpException e) {
            contactsCallback.onError(e);
        } catch (P2PException e) {
            contactsCallback.onError(e);
        }

        disconnectQuietly(conn);

    }

    protected GetContacts() {
        super(null, null,null, null, null, 0);
    }

}
