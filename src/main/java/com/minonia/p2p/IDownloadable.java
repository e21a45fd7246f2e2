package com.minonia.p2p;

import com.minonia.p2p.callbacks.IGetItemCallback;
import com.minonia.p2p.containers.Item;

/**
 * Something items can be downloaded from.
 */
public interface IDownloadable {

	void getItem(Item item, int timeoutMillis, IGetItemCallback getItemCallback);
}
