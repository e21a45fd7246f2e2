/*
 * Maps a standard category file to the matching peer request on the client and saves the stream a
 * success callback delivers to that file's local path. Results and failures both travel through
 * the caller's TransferCallback. P2P errors pass through unchanged, while timeouts, authentication
 * failures and write errors are wrapped in RemoteStorageManagerException. The returned file is
 * read from a one-element array that the callbacks fill in.
 */
package com.minonia.mct.sdk.transfer;

import com.minonia.mct.sdk.interfaces.RemoteStorageManager;
import com.minonia.mct.sdk.interfaces.RemoteStorageManager.RemoteStorageManagerException;
import com.minonia.mct.sdk.interfaces.RemoteStorageManager.TransferCallback;
import com.minonia.mct.sdk.io.ILocalStorage;
import com.minonia.p2p.Client;
import com.minonia.p2p.callbacks.IGetCallsCallback;
import com.minonia.p2p.callbacks.IGetContactsCardsCallback;
import com.minonia.p2p.callbacks.IGetMessageAttachmentsCallback;
import com.minonia.p2p.callbacks.IGetMessagesCallback;
import com.minonia.p2p.common.P2PAuthException;
import com.minonia.p2p.common.P2PException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Fetches a standard category's file (contacts, SMS, MMS, MMS attachments, call logs) from the peer
 * with the request made for it, chosen by the file's name, and writes it under local storage.
 */
public class PeerToPeerCommandInterpreter {
    private final Client client;
    private final ILocalStorage localStorage;
    /**
     * Passed to every client request; getCalls receives it for both of its timing arguments.
     */
    private final int timeout;

    public PeerToPeerCommandInterpreter(Client client, ILocalStorage localStorage, int timeout) {
        this.client = client;
        this.localStorage = localStorage;
        this.timeout = timeout;
    }

    /**
     * Returns the received file, or null when the peer sent none (the callback then has the error).
     */
    public final File transfer(File srcFile, final TransferCallback callback) throws RemoteStorageManagerException {
        // Resolved before the request so every callback writes to the same local path.
        final String path = localStorage.getLocalPath(srcFile.getPath());
        // Anonymous callbacks can only capture effectively final locals, so they hand the saved
        // file back through this array slot.
        final File[] result = new File[1];
        // Only the last path element picks the request: "/backup/x/sms.json" gives "sms.json".
        String name = new java.io.File(srcFile.getPath()).getName();
        if (RemoteStorageManager.contactsFile.equals(name)) {
            client.getContactsCards(timeout, new IGetContactsCardsCallback() {
                @Override
                public void onContactsCards(int count, InputStream inputStream) {
                    result[0] = save(inputStream, path, callback);
                }

                @Override
                public void onError(P2PException e) {
                    callback.onError(e);
                }

                @Override
                public void onTimeout() {
                    callback.onError(new RemoteStorageManagerException("contacts: timeout"));
                }
            });
        } else if (RemoteStorageManager.callLogsFile.equals(name)) {
            client.getCalls(timeout, timeout, new IGetCallsCallback() {
                @Override
                public void onSuccess(InputStream inputStream) {
                    result[0] = save(inputStream, path, callback);
                }

                @Override
                public void onAuthenticationFailed() {
                    // An authentication failure carries no exception, so a new P2PAuthException is
                    // wrapped as the cause.
                    callback.onError(new RemoteStorageManagerException(new P2PAuthException()));
                }

                @Override
                public void onError(P2PException e) {
                    callback.onError(e);
                }

                @Override
                public void onTimeout() {
                    callback.onError(new RemoteStorageManagerException("call logs: timeout"));
                }
            });
        } else if (RemoteStorageManager.smsFile.equals(name) || RemoteStorageManager.mmsFile.equals(name)) {
            // One request serves both message files: sms.json asks for "sms.sync", mms.json for
            // "mms.sync".
            client.getMessages(timeout, RemoteStorageManager.smsFile.equals(name) ? "sms.sync" : "mms.sync", new IGetMessagesCallback() {
                @Override
                public void onMessages(InputStream inputStream) {
                    result[0] = save(inputStream, path, callback);
                }

                @Override
                public void onError(P2PException e) {
                    callback.onError(e);
                }

                @Override
                public void onTimeout() {
                    callback.onError(new RemoteStorageManagerException("messages: timeout"));
                }
            });
        } else if (RemoteStorageManager.mmsAttachmentsFile.equals(name)) {
            client.getMessageAttachments(timeout, new IGetMessageAttachmentsCallback() {
                @Override
                public void onAttachments(InputStream inputStream) {
                    result[0] = save(inputStream, path, callback);
                }

                @Override
                public void onAuthError() {
                    callback.onError(new RemoteStorageManagerException(new P2PAuthException()));
                }

                @Override
                public void onError(P2PException e) {
                    callback.onError(e);
                }

                @Override
                public void onTimeout() {
                    callback.onError(new RemoteStorageManagerException("attachments: timeout"));
                }
            });
        } else {
            // Any other name, such as "photo.jpg", fails here before a request is sent.
            throw new RemoteStorageManagerException("No request for " + srcFile.getPath());
        }
        // Holds a file only if a success callback has run by now and save wrote the stream. After
        // an error, a timeout or a failed save it is null.
        return result[0];
    }

    private static File save(InputStream inputStream, String path, TransferCallback callback) {
        try {
            java.io.File file = new java.io.File(path);
            // Creates any missing parent folders before the output stream opens the file.
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                IOUtils.copy(inputStream, out);
            } finally {
                // Closing in finally releases the output file even when the copy throws.
                out.close();
            }
            // Completion is reported only after the output is closed, so the file is whole on
            // disk.
            callback.onComplete();
            return new File(path);
        } catch (IOException e) {
            // Write failures are reported to the callback and turned into a null result instead of
            // being thrown.
            callback.onError(new RemoteStorageManagerException(e));
            return null;
        }
    }
}
