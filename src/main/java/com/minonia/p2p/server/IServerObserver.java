package com.minonia.p2p.server;

/**
 * Told of each request the server receives, before it is served.
 */
public interface IServerObserver {

	void onRequest(String uri);
}
