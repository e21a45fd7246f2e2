package com.minonia.p2p.common;

import com.minonia.p2p.containers.IInstanceIdentity;

/**
 * Settings of one client or server. The handlers read the derived values below.
 */
public interface IConfiguration {

	IInstanceIdentity getInstanceIdentity();

	boolean isEnabled();

	String getVersion();

	boolean isEncrypted();

	/** Sent as the ApiVersion header. */
	default String getApiVersion() {
		return getVersion();
	}

	/** Who this end is: os, client-identifier and user-agent headers. */
	default IInstanceIdentity getClientInfo() {
		return getInstanceIdentity();
	}

	default boolean isEncryptionEnabled() {
		return isEncrypted();
	}

	/** A secured pairing sends the pin through Utilities.encodePin. */
	default boolean shouldEncodePin() {
		return isEncrypted();
	}
}
