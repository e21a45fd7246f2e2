package com.minonia.p2p.containers;

/**
 * Who an engine is: sent with every request as the os, client-identifier and user-agent headers.
 */
public interface IInstanceIdentity {

	Os getOs();

	String getClientIdentifier();

	String getUserAgent();
}
