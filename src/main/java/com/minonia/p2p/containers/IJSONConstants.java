package com.minonia.p2p.containers;

/**
 * Marker of the classes that write the peer-to-peer JSON forms.
 */
public interface IJSONConstants {
}
