package com.minonia.p2p.handlers;

import com.minonia.p2p.utilities.Compatibility;

/**
 * Gives a handler the engine's current version bounds.
 */
public interface BaseHandler$ICompatibilityCallback {

	Compatibility getCompatibility();
}
