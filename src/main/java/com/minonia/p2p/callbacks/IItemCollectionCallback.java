/*
 * Request callback for fetching an item collection, receiving versioned progress updates and the
 * resulting ItemCollection.
 */
package com.minonia.p2p.callbacks;

import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.containers.Progress;

public interface IItemCollectionCallback extends IClientRequestCallback {

    void onProgress(int version, Progress progressState);

    void onItemCollection(ItemCollection itemCollection);
}
