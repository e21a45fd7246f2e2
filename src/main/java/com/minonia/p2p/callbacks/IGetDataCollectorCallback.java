/*
 * Callback for /getdatacollection, whose success delivers the peer's usage data already parsed
 * into a DataCollection.
 */
package com.minonia.p2p.callbacks;

import com.minonia.p2p.containers.datacollector.DataCollection;

/**
 * Result of /getdatacollection.
 */
public interface IGetDataCollectorCallback extends IClientRequestCallback {
	void onDataCollection(DataCollection dataCollection);
}
