package com.minonia.p2p.helpers;

/**
 * Callback of the stream that builds its own cipher (below SDK 21).
 */
public interface SNCRCipherInputStreamCpp$Callback extends SNCRCipherInputStream$Callback {
}
