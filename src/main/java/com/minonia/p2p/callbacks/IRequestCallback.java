package com.minonia.p2p.callbacks;

/**
 * Callback of a request whose success carries nothing (ping).
 */
public interface IRequestCallback extends IClientRequestCallback {
}
