package com.minonia.p2p;

import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.handlers.BaseHandler$ICompatibilityCallback;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpEngine;
import com.minonia.p2p.utilities.Compatibility;
import com.minonia.p2p.utilities.Version;

/**
 * <code>Engine</code> class abstract class for P2P
 * 
 * This abstract class implements common variables and functions for P2P client and server

 * 
 * @see		Client
 * @see		Server	
 */
public abstract class Engine extends HttpEngine {
	
	/**
	 * Handed to every handler. It returns the compatibility object itself, and the version setters
	 * change that same object, so later version changes are visible through it.
	 */
	protected BaseHandler$ICompatibilityCallback compatibilityCallback;
	
	/** P2P Encryption object */
	Encryption encryption;
	/** P2P Configuration object */
	IConfiguration configuration;
	/** P2P logging object */
	ILogging logging;
	/** Timestamp, usually time the last request handled */
	long timestamp;
	/** Compatibility object */
	Compatibility compatibility;
	
	/**
	 * Constructor
	 * @param configuration
	 * @param logging
	 */
	Engine(IConfiguration configuration, ILogging logging) {
		// Java requires the superclass constructor to run first, so the null checks below run only
		// after HttpEngine has been built with port 0. Server sets the real port in startServer.
		super(0);
		if (configuration == null)
			throw new IllegalArgumentException("configuration cannot be null");
		if (logging == null)
			throw new IllegalArgumentException("logging cannot be null");
		
		this.configuration = configuration;
		this.logging = logging;
		
		compatibility = new Compatibility(new Version(0, 0, 0, 0), new Version(0, 0, 0, 0));
		compatibilityCallback = new BaseHandler$ICompatibilityCallback() {
			@Override
			public Compatibility getCompatibility() {
				return (compatibility);
			}
		};
	}
		
	/**
	 * Set the maximum version of the P2P protocol supported
	 * @param version
	 */
	public synchronized void setMaximumVersion(Version version) {
		compatibility.setClientVersion(version);		
	}

	/**
	 * Set the minimum version of the P2P protocol supported
	 * @param version
	 */
	public synchronized void setMinimumVersion(Version version) {
		compatibility.setServerVersion(version);
	}
	
	/**
	 * Gets the minimum version of the P2P protocol supported
	 * @return Version object
	 */
	public synchronized Version getMinimumVersion() {
		return (compatibility.getServerVersion());
	}
	
	/**
	 * Gets the maximum version of the P2P protocol supported
	 * @return Version object
	 */
	public synchronized Version getMaximumVersion() {
		return (compatibility.getClientVersion());
	}
	
	/**
	 * Sets the encryption key. If key is null, then null is assigned as encryption key which means no encryption.
	 * @param key
	 * */
	public synchronized void setEncryptionKey(String key) {
		// Handlers receive the Encryption reference when they are built. A key change therefore
		// applies only to requests started afterwards.
		if (key != null)
			encryption = new Encryption(key);
		else
			encryption = null;
	}
	
	/*
	 * Returns true if messages are being encrypted
	 * @return True or False
	 */
	public synchronized boolean isEncrypted() {
		return (encryption != null);
	}
	
	private String token = null;
	
	public synchronized String getToken() {
		return (token);
	}

	/** Sent as the "token" header by the client; checked by the server's handlers. */
	public synchronized void setToken(String token) {
		this.token = token;
	}
	
	/**
	 * Updates the timestamp
	 */
	protected final synchronized void updateTimestamp() {
		// Server calls this at the start of every served request, before routing.
		timestamp = System.currentTimeMillis();
	}
	
	/**
	 * Gets the timestamp
	 * @return timestamp value
	 */
	public synchronized long getLastCallTime() {
		return timestamp;
	}
}
