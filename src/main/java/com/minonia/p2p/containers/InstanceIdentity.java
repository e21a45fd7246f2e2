/*
 * Stores the three identity values once and returns them unchanged.
 */
package com.minonia.p2p.containers;

public class InstanceIdentity implements IInstanceIdentity {
	private final Os os;
	private final String userAgent;
	private final String clientIdentifier;

	/**
	 * Takes userAgent before clientIdentifier, the reverse of the getter order; both are strings,
	 * so swapping them still compiles.
	 */
	public InstanceIdentity(Os os, String userAgent, String clientIdentifier) {
		this.os = os;
		this.userAgent = userAgent;
		this.clientIdentifier = clientIdentifier;
	}

	@Override
	public final Os getOs() {
		return os;
	}

	@Override
	public final String getClientIdentifier() {
		return clientIdentifier;
	}

	@Override
	public final String getUserAgent() {
		return userAgent;
	}
}
