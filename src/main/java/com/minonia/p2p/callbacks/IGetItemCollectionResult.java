/*
 * Result of an item collection query: its item count and collection.
 */
package com.minonia.p2p.callbacks;

import com.minonia.p2p.containers.ItemCollection;

public interface IGetItemCollectionResult {

    int getItemCount();

    ItemCollection getItemCollection();
}
