/*
 * Adapts a peer-to-peer client to the RemoteStorageManager interface. initialize must run before
 * createFolder, upload or the version getters, because peerToPeer stays null until then.
 * createFolder asks the client for a folder's items and builds a Folder whose children are
 * subfolders taken from the additional map and files taken from every item category. upload either
 * streams a PeerToPeerFile's item to its local path through saveStream and copyStream, which share
 * the buffer handed to initialize, or passes other files to a PeerToPeerCommandInterpreter.
 * download returns its argument unchanged.
 */
package com.minonia.mct.sdk.transfer;

import com.minonia.mct.sdk.interfaces.RemoteStorageManager;
import com.minonia.mct.sdk.io.ILocalStorage;
import com.minonia.p2p.Client;
import com.minonia.p2p.callbacks.IGetItemCallback;
import com.minonia.p2p.common.P2PAuthException;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.containers.Additional;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.utilities.Version;
import com.minonia.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PeerToPeerRemoteStorageManager implements RemoteStorageManager {

    private final Log log;
    private PeerToPeer peerToPeer = null;
    /**
     * Read buffer supplied by initialize and shared by every saveStream call on this instance. Its
     * length also sets the output buffer size and the progress step. A zero length makes the
     * BufferedOutputStream constructor throw IllegalArgumentException.
     */
    private byte[] buffer;

    public PeerToPeerRemoteStorageManager(Log log) {
        this.log = log;
    }
    
    /**
     * bufferSize goes into the PeerToPeer and later into the client's getItems and getItem calls.
     * The buffer array is kept separately and is used only for writing files.
     */
    public final void initialize(Client client, ILocalStorage localStorage, int bufferSize, byte[] buffer) {
        this.peerToPeer = new PeerToPeer(client, localStorage, bufferSize);
        this.buffer = buffer;
    }

    @Override
    public final String getAccountId() {
        return "p2p";
    }

    @Override
    public final void disconnect() {
    }

    @Override
    public final StorageObject parseStorageObject(JSONObject json) throws JSONException {
        // A missing jsonType key makes getString throw JSONException. Any tag other than "P2PFILE"
        // yields null rather than an exception.
        if ("P2PFILE".equals(json.getString("jsonType"))) {
            return new PeerToPeerFile(json);
        } else {
            return null;
        }
    }

    @Override
    public final Folder createFolder(Folder fromFolder) throws RemoteStorageManagerException {
        GetFolderCallback callback = new GetFolderCallback(log, fromFolder);
        // The callback collects the listing for fromFolder's id, and getResult hands back the
        // collection. A null result is turned into an exception below.
        peerToPeer.getClient().getItems(peerToPeer.getBufferSize(), fromFolder.getId(), 100000, false, callback);
        ItemCollection children = callback.getResult();
        if (children == null) {
            throw new RemoteStorageManagerException("getFolder got null result from the callback");
        }

        // The returned Folder reuses fromFolder's id but is a new object, filled only with what
        // this listing returns.
        Folder folder = new Folder(fromFolder.getId());

        Additional add = children.getAdditional();
        Map<String, String> folders = add == null ? null : add.getMap();
        if (folders != null) {
            // subfolders are listed by name in the additional data
            for (String f : folders.keySet()) {
                // Each key of the additional map becomes a subfolder whose id is that key. The
                // map's values are not read.
                Folder sub = new Folder(f);
                log.debug("PeerToPeerRemoteStorageManager", "getFolder: adding subfolder: %s", sub);
                folder.add(sub);
            }
        }

        String[] categoryKeys = children.getCategoryKeys();
        if (categoryKeys != null) {
            // Files from every category are merged into the one folder, and each item keeps its
            // own path.
            for (String cat : categoryKeys) {
                HashMap<String, Item> items = children.getCategory(cat);
                if (items != null) {
                    for (String f : items.keySet()) {
                        Item item = items.get(f);
                        PeerToPeerFile file = new PeerToPeerFile(item, item.getPath());
                        log.debug("PeerToPeerRemoteStorageManager", "getFolder: adding file: %s", file);
                        folder.add(file);
                    }
                }
            }
        }
        return folder;
    }

    @Override
    public final File upload(File srcFile, final TransferCallback callback) throws RemoteStorageManagerException {
        // This one-slot array lets the anonymous callback hand its PeerToPeerFile back to this
        // method. It stays null if the stream fails, if the sizes differ, or if the callback has
        // not run by the time the method returns.
        final File[] files = new File[1];
        try {
            if (srcFile instanceof PeerToPeerFile) {
                final PeerToPeerFile p2pFile = (PeerToPeerFile) srcFile;
                // Item paths with a ".." segment are refused before being mapped by getLocalPath.
                // For example, "a/../../x" never reaches the local storage.
                if (hasParentReference(p2pFile.item.getPath())) {
                    throw new RemoteStorageManagerException("Invalid item path: " + p2pFile.item.getPath());
                }
                final String path = peerToPeer.getLocalStorage().getLocalPath(p2pFile.item.getPath());
                peerToPeer.getClient().getItem(p2pFile.item, peerToPeer.getBufferSize(), new IGetItemCallback() {
                    @Override
                    public void onStream(InputStream inputStream) {
                        try {
                            long written = saveStream(inputStream, path, p2pFile.item.getSize(), callback);
                            // Success needs the written byte count to equal the item's declared
                            // size exactly. Short and long streams both go to onError and leave
                            // files[0] unset.
                            if (written == p2pFile.item.getSize()) {
                                files[0] = new PeerToPeerFile(p2pFile.item, path);
                                callback.onComplete();
                            } else {
                                callback.onError(new RemoteStorageManagerException("File size mismatch: expected=" + p2pFile.item.getSize() + ", written=" + written));
                            }
                        } catch (IOException e) {
                            callback.onError(new RemoteStorageManagerException(e));
                        }
                    }

                    @Override
                    public void onError(P2PException e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onAuthFailed() {
                        callback.onError(new RemoteStorageManagerException(new P2PAuthException()));
                    }
                });
            } else {
                // Other file types are transferred by a command interpreter built from the same
                // client, storage and buffer size, and its result is returned directly.
                files[0] = new PeerToPeerCommandInterpreter(peerToPeer.getClient(), peerToPeer.getLocalStorage(), peerToPeer.getBufferSize()).transfer(srcFile, callback);
            }
        } catch (Exception e) {
            // Every exception is rewrapped, including the invalid-path one thrown above. A caller
            // may therefore see a RemoteStorageManagerException whose cause is itself one.
            throw new RemoteStorageManagerException(e);
        }
        return files[0];
    }

    /**
     * Splits on both slash and backslash, so "a/../b" and "a\..\b" both match. A null path counts
     * as having no parent reference, and segments such as "..x" are not matched.
     */
    private static boolean hasParentReference(String path) {
        if (path == null) {
            return false;
        }
        for (String part : path.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }

    final long saveStream(InputStream inputStream, String path, long size, TransferCallback callback) throws IOException {
        java.io.File f = new java.io.File(path);
        // Missing parent directories are created first. The mkdirs result is not checked, so a
        // failure only shows up when FileOutputStream opens the file.
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(f), buffer.length);
        long start = System.currentTimeMillis();
        long written = 0;
        try {
            // only transfers of at least one buffer report progress
            if (size >= buffer.length) {
                written = copyStream(inputStream, os, size, callback);
            } else {
                // Smaller items are copied in one pass with IOUtils. For example, with an
                // 8192-byte buffer a 5000-byte item gets no onProgress call.
                inputStream = new BufferedInputStream(inputStream);
                written = IOUtils.copyLarge(inputStream, os);
            }
        } finally {
            // The finally block closes the output file even when copying throws. The input stream
            // is not closed here.
            os.flush();
            os.close();
        }

        long time = System.currentTimeMillis() - start;
        // The speed divides by time + 1, so a transfer that takes 0 ms does not divide by zero.
        log.debug("PeerToPeerRemoteStorageManager", "transfer file %s: expectedSize=%d, writtenSize=%d bytes, time=%d mls, speed=%d wrtn/time", path, size, written, time, written / (time + 1));
        return written;
    }

    /**
     * Reads into the shared buffer until read returns 0 or -1, writing each chunk out. buffered
     * counts the bytes since the last report, and crossing a full buffer length fires one
     * onProgress with the running total while the total is still below size. For example, with a
     * 4-byte buffer, size 10 and reads of 4, 4 and 2, it reports 4/10 and then 8/10, and the final
     * 10 comes only through onComplete.
     */
    private long copyStream(InputStream inputStream, OutputStream outputStream, long size, TransferCallback callback) throws IOException {
        long transferred = 0;
        int bytesTransferred;
        long buffered = 0;
        do {
            bytesTransferred = inputStream.read(buffer);
            if (bytesTransferred > 0) {
                outputStream.write(buffer, 0, bytesTransferred);
                transferred += bytesTransferred;

                buffered += bytesTransferred;
                while (buffered >= buffer.length && transferred < size) {
                    callback.onProgress(new ProgressInfo(transferred, size));
                    buffered -= buffer.length;
                }
            }
        } while (bytesTransferred > 0);
        return transferred;
    }

    @Override
    public final File download(File srcFile, TransferCallback callback) {
        // No transfer happens; the source file is handed back as is.
        return srcFile;
    }

    @Override
    public final UsageInfo getUsage() {
        // Reports an empty UsageInfo.
        return new UsageInfo();
    }

    @Override
    public final Version getServerVersion() {
        return peerToPeer.getClient().getServerVersion();
    }

    @Override
    public final Version getClientVersion() {
        return peerToPeer.getClient().getClientVersion();
    }

    /**
     * A peer tells nothing of how it takes messages, so they go as sms.sync and mms.sync.
     */
    @Override
    public final CapabilityChecker getCapabilityChecker() {
        return null;
    }

    @Override
    public final Object getPeerDevice() {
        return null;
    }
}
