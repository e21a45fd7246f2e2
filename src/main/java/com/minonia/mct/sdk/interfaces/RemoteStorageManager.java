package com.minonia.mct.sdk.interfaces;

import com.minonia.mct.sdk.transfer.File;
import com.minonia.mct.sdk.transfer.Folder;
import com.minonia.mct.sdk.transfer.ProgressInfo;
import com.minonia.mct.sdk.transfer.StorageObject;
import com.minonia.mct.sdk.transfer.UsageInfo;
import com.minonia.p2p.utilities.Version;

import org.json.JSONException;
import org.json.JSONObject;

/** A store the transfer reads items from and writes them to; the names below are the files of the standard categories. */
public interface RemoteStorageManager {
    String contactsFile = "contacts.vcf";
    String smsFile = "sms.json";
    String mmsFile = "mms.json";
    String mmsAttachmentsFile = "mms_attachments.zip";
    String callLogsFile = "calllogs.json";
    String dcFile = "dc.json";
    String inventoryFile = "inventory.txt";
    String settingsFile = "settings.txt";

    /** Told how one file's transfer goes. */
    interface TransferCallback {
        void onProgress(ProgressInfo info);

        void onError(Exception e);

        void onComplete();
    }

    /** Tells whether the peer takes SMS and MMS as one "messages.sync" category (1) or not. */
    interface CapabilityChecker {
        int checkMessagesTransfer(Object peerDevice);
    }

    class RemoteStorageManagerException extends Exception {
        public RemoteStorageManagerException(String message) {
            super(message);
        }

        public RemoteStorageManagerException(Exception cause) {
            super(cause);
        }
    }

    String getAccountId();

    void disconnect();

    StorageObject parseStorageObject(JSONObject json) throws JSONException;

    Folder createFolder(Folder folder) throws RemoteStorageManagerException;

    /** Brings the file from the store to this phone. */
    File upload(File file, TransferCallback callback) throws RemoteStorageManagerException;

    /** Sends the file from this phone to the store. */
    File download(File file, TransferCallback callback) throws RemoteStorageManagerException;

    UsageInfo getUsage() throws RemoteStorageManagerException;

    Version getServerVersion();

    Version getClientVersion();

    /** Null when the store can't tell. */
    CapabilityChecker getCapabilityChecker();

    Object getPeerDevice();
}
