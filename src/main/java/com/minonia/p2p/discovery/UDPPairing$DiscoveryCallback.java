package com.minonia.p2p.discovery;

/**
 * Told of each peer that announced itself with the cookie being discovered.
 */
public interface UDPPairing$DiscoveryCallback {

	void onDiscovered(Identity identity);
}
