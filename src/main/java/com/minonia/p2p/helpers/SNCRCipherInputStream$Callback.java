package com.minonia.p2p.helpers;

/**
 * Told how many bytes a cipher stream has produced so far, after each block.
 */
public interface SNCRCipherInputStream$Callback {

	void onBytes(long total);
}
