/*
 * Satisfies RemoteStorageManager with fixed answers and no state. The account id is always
 * "cloud". createFolder and upload always throw RemoteStorageManagerException. download hands back
 * its argument, and getUsage returns an empty UsageInfo. parseStorageObject and the four remaining
 * getters return null, so callers must cope with null from each of them.
 */
package com.bridato.syncdrive.android.model.p2p.contenttransfer.mct.cloud;

import com.minonia.mct.sdk.interfaces.RemoteStorageManager;
import com.minonia.mct.sdk.transfer.File;
import com.minonia.mct.sdk.transfer.Folder;
import com.minonia.mct.sdk.transfer.StorageObject;
import com.minonia.mct.sdk.transfer.UsageInfo;
import com.minonia.p2p.utilities.Version;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the cloud storage account: this build has no cloud server, so transfers through it fail. */
public class CloudRemoteStorageManager implements RemoteStorageManager {


    @Inject
    public CloudRemoteStorageManager() {
    }

    @Override
    public String getAccountId() {
        return "cloud";
    }

    @Override
    public void disconnect() {
    }

    @Override
    public StorageObject parseStorageObject(JSONObject json) throws JSONException {
        // Returns null for any JSON, so the declared JSONException is never thrown.
        return null;
    }

    @Override
    public Folder createFolder(Folder fromFolder) throws RemoteStorageManagerException {
        // Every folder creation fails, with the same message that upload uses.
        throw new RemoteStorageManagerException("No cloud server");
    }

    @Override
    public File upload(File srcFile, TransferCallback callback) throws RemoteStorageManagerException {
        throw new RemoteStorageManagerException("No cloud server");
    }

    @Override
    public File download(File srcFile, TransferCallback callback) {
        // The file comes back unchanged, and the callback is never called.
        return srcFile;
    }

    @Override
    public UsageInfo getUsage() {
        // A new default-constructed object on each call, with no values filled in.
        return new UsageInfo();
    }

    @Override
    public Version getServerVersion() {
        return null;
    }

    @Override
    public Version getClientVersion() {
        return null;
    }

    @Override
    public CapabilityChecker getCapabilityChecker() {
        return null;
    }

    @Override
    public Object getPeerDevice() {
        return null;
    }
}
