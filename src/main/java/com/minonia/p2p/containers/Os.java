package com.minonia.p2p.containers;

/**
 * Operating system of an engine instance.
 */
public enum Os {
	android, unknown
}
