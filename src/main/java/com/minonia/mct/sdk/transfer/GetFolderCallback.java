/*
 * Receives the result of a remote folder listing request. A delivered collection is stored for
 * getResult, while errors, timeouts and progress are only logged with the folder's id.
 */
package com.minonia.mct.sdk.transfer;

import com.minonia.p2p.callbacks.IItemCollectionCallback;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.containers.Progress;
import com.minonia.util.Log;

/**
 * Keeps the listing of one remote folder; the result stays null on error or timeout.
 */
public class GetFolderCallback implements IItemCollectionCallback {
    private final Log log;
    private final Folder folder;
    /**
     * Written only by onItemCollection. No flag records a failure, so callers can tell one only by
     * this staying null.
     */
    private ItemCollection result;

    public GetFolderCallback(Log log, Folder folder) {
        this.log = log;
        this.folder = folder;
    }

    public final ItemCollection getResult() {
        return result;
    }

    @Override
    public void onItemCollection(ItemCollection itemCollection) {
        result = itemCollection;
    }

    @Override
    public void onError(P2PException e) {
        log.error("GetFolderCallback", "listing %s failed", e, folder.getId());
    }

    @Override
    public void onTimeout() {
        log.warn("GetFolderCallback", "listing %s timed out", folder.getId());
    }

    @Override
    public void onProgress(int progressInPercent, Progress progress) {
        // The doubled percent sign prints a literal one, e.g. "listing photos: 40%".
        log.debug("GetFolderCallback", "listing %s: %d%%", folder.getId(), progressInPercent);
    }
}
