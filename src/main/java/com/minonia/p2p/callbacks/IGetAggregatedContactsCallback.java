package com.minonia.p2p.callbacks;

/**
 * Result of /getaggregatedcontacts.
 */
public interface IGetAggregatedContactsCallback extends IClientRequestCallback {
}
