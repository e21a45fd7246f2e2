package com.minonia.p2p.discovery;

import java.io.Serializable;

/**
 * A device offered for pairing: its key, name, description and where its server listens.
 */
public class Identity implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String key;
	private final String identifier;
	private final String description;
	private final String address;
	private final int port;

	public Identity(String key, String identifier, String description, String address, int port) {
		this.key = key;
		this.identifier = identifier;
		this.description = description;
		this.address = address;
		this.port = port;
	}

	/** An identity whose address is not known yet. */
	public Identity(String key, String identifier, String description) {
		this(key, identifier, description, "", 0);
	}

	public final String getKey() {
		return key;
	}

	public final String getIdentifier() {
		return identifier;
	}

	public final String getDisplayName() {
		return description;
	}

	public final String getAddress() {
		return address;
	}

	public final int getPort() {
		return port;
	}
}
